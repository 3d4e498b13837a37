/*
 * Detail screen for one channel's submissions. It reads the cover, channel name and id from intent
 * extras, then sets up a collapsing app bar and hosts a cover fragment above a record list
 * fragment. The order in onCreate matters: initData must fill the lateinit fields before setViews
 * and setupFragments read them. As the app bar collapses, the cover fades out while the top-bar
 * title and back button fade in.
 */
package tv.focal.submit_video.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs
import kotlin.math.min
import tv.focal.base.component.BaseActivity
import tv.focal.submit_video.R

class SubmitDetailsActivity : BaseActivity() {
    private var channelId = 0
    private lateinit var submitFirstCover: String
    private lateinit var channelName: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_details)
        initData();
        setViews()
        setupFragments()

    }

    private fun initData() {
        // The caller must put all three extras under these keys; the id falls back to 0 when it is
        // missing.
        submitFirstCover = intent.getStringExtra("bundle_submit_first_cover")
        channelName = intent.getStringExtra("bundle_channel_name")
        channelId = intent.getIntExtra("bundle_channel_id", 0)
    }

    private fun setViews() {
        findViewById<ImageButton>(R.id.image_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // 初始化 Channel name
        findViewById<TextView>(R.id.text_topbar_channel_name).apply {
            text = channelName
        }
        // Resolves the theme's actionBarSize to pixels, or uses 0 if the attribute is not found.
        val tv = TypedValue()
        val finalActionBarHeight =
            if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            } else 0
        // 根据 AppBar 的滚动进度，更改 封面图 及 Channel Name 的透明度
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The fade distance is the scroll range minus the action bar height. For example,
                // a range of 600px and a bar of 168px give 432. An offset of -216 then gives a
                // ratio of 0.5, so the cover is at 0.5 and the title at 0.5. From -432 on, min
                // clamps the ratio to 1.
                var maxVerticalOffset: Float = (appBarLayout.totalScrollRange - finalActionBarHeight).toFloat()
                findViewById<FrameLayout>(R.id.my_submit_detail_cover_container).apply {
                    alpha = 1 - min(1.0f, (abs(verticalOffset) / maxVerticalOffset))
                }
                findViewById<TextView>(R.id.text_topbar_channel_name).apply {
                    alpha = min(1.0f, (abs(verticalOffset) / maxVerticalOffset))
                }
                findViewById<ImageButton>(R.id.image_back).apply {
                    alpha = min(1.0f, (abs(verticalOffset) / maxVerticalOffset))
                }
            }
        })
    }

    // 初始化 封面及上传记录 Fragment
    private fun setupFragments() {
        // A fragment is only added to an empty container, so after recreation the restored
        // fragments are not added twice.
        if (supportFragmentManager.findFragmentById(R.id.my_submit_detail_cover_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.my_submit_detail_cover_container,
                    SubmitDetailCoverFragment.getInstance(
                        submitFirstCover,
                        channelName
                    )
                ).commit()
        }
        if (supportFragmentManager.findFragmentById(R.id.my_submit_record_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.my_submit_record_container,
                    SubmitDetailRecordFragment.getInstance(channelId)
                )
                .commit()
        }
    }
}
