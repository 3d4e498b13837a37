/*
 * Lists recommendations in two ViewPager tabs, no-commission and has-commission, with tab titles
 * taken from TITLES in the same order the fragments are added. A scrolling broadcast line first
 * shows the cached text from PrefUtils. It is then replaced by the API's messages, joined with
 * tabs, when the request returns code 0 and a non-empty list. The request is bound to the activity
 * lifecycle.
 */
package tv.focal.adv.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import tv.focal.adv.R
import tv.focal.adv.adapter.TabAdapter
import tv.focal.adv.fragment.HasCommissionListFragment
import tv.focal.adv.fragment.HasNoCommissionListFragment
import tv.focal.base.ContextUtil
import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.ApiResp
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.util.PrefUtils

@Route(path = "/adv/recommend/list")
class RecommendListActivity : BaseActivity() {
    companion object {
        var TAG = RecommendListActivity::class.java.canonicalName
    }
    // ViewPager标题
    private val TITLES = arrayOf<CharSequence>(
        ContextUtil.getResources().getString(R.string.no_commission),
        ContextUtil.getResources().getString(R.string.own_commission)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_list)

        // TODO: Use ContextCompat
        setStatusBarColor(resources.getColor(R.color.white))
        // Same light status bar handling as the white bar above; it only applies from API 23.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // 隐藏右上角ViewTree
        findViewById<LinearLayout>(R.id.topRightContent).visibility = View.INVISIBLE
        updateScrollingMessage()

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val tabAdapter = TabAdapter(supportFragmentManager, TITLES)
        // The order of addFragment calls fixes the tab positions: position 0 is the no-commission
        // list and position 1 the commission list.
        tabAdapter.addFragment(HasNoCommissionListFragment.newInstance())
        tabAdapter.addFragment(HasCommissionListFragment.newInstance())
        findViewById<TabLayout>(R.id.tabLayout).apply {isSelected = true }
        viewPager.adapter = tabAdapter
        // setupWithViewPager takes the tab labels from the adapter's page titles. With autoRefresh
        // set to true, the tabs are rebuilt when the adapter's data changes.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager), true)

        findViewById<ImageView>(R.id.imageNavigateBack)
                .setOnClickListener {
                    finish()
                }
        findViewById<ImageView>(R.id.imageNavigateHome)
            .setOnClickListener {
                HomeIntent.launchHome(this)
            }
    }

    /**
     * Its View parameter matches the signature the framework requires for an android:onClick
     * handler declared in a layout.
     */
    fun withdrawCash(view: View) {
        ARouter.getInstance().build("/payment/act/withdraw_my_income").navigation()
    }

    private fun updateScrollingMessage() {
        // A marquee-ellipsized TextView only scrolls while it is selected.
        findViewById<TextView>(R.id.textScrollingMessage).isSelected = true
        // 有缓存则显示缓存的活动
        findViewById<TextView>(R.id.textScrollingMessage).text = PrefUtils.getAdvLastBroadcastMessage(ContextUtil.getContext())

        // Responses with a non-zero code or an empty list are filtered out, so the cached text
        // stays on screen. For example, ["A", "B"] is shown as "A\tB".
        AdvAPI.getBenefitBroadcasts()
            .compose(this.bindToLifecycle())
            .filter { it.code == 0 && it.content.isNotEmpty() }
            .subscribe(object: HttpObserver<ApiResp<List<String>>>() {
                override fun onNext(resp: ApiResp<List<String>>) {
                    super.onNext(resp)
                    findViewById<TextView>(R.id.textScrollingMessage).text = TextUtils.join("\t", resp.content)
                }
            })
    }
}
