/*
 * Shows one shop's details on a screen reached through the ARouter path
 * "/channel/act/shop/detail". onCreate injects shopId, asks ShopViewModel for the detail of that
 * shop in the current channel, and observes the resulting LiveData. Each emission runs setupView,
 * which fills the photo pager, the name and the bottom sheet. The first emission after a fresh
 * start also places ShopInfoFragment in the sheet. Global layout listeners keep the title and
 * media card 28 dp above the sheet, set its peek height and make it 75% of the screen tall.
 */
package tv.focal.channel

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.orhanobut.logger.Logger

import kotlin.jvm.JvmField

import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.interact.ShopDetail
import tv.focal.base.store.HomeStateStore
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.UIUtils
import tv.focal.channel.fragment.ShopInfoFragment
import tv.focal.channel.viewmodel.ShopViewModel
import tv.focal.interact.fragment.ImageFragment

@Route(path = "/channel/act/shop/detail")
class ShopDetailsActivity: BaseActivity() {
    private var shopViewModel: ShopViewModel? = null

    @Autowired(name = "arg_shop_id")
    @JvmField
    var shopId: Long? = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_detail)
        // This must run before shopId is read below; otherwise the fetch uses the default of 0.
        ARouter.getInstance().inject(this)

        Logger.i("shop id >>>>>>>>>> "+shopId);

        shopViewModel = ViewModelProviders.of(this@ShopDetailsActivity)
                .get(ShopViewModel::class.java)
        // A missing channel or shop id is sent as 0.
        shopViewModel?.fetchShopDetail(HomeStateStore.currentChannel?.id?:0, shopId?:0)

        shopViewModel?.shopDetail?.observe(this, Observer { shopDetail ->
            setupView(shopDetail)
            // This is only true when the activity was not recreated, so a restored
            // ShopInfoFragment is kept. On a fresh start, every later emission replaces the
            // fragment again.
            if (savedInstanceState == null) {
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.shop_info_container, ShopInfoFragment.newInstance(shopId?:0,shopDetail?.address?:"",shopDetail?.desc?:""))
                        .commit()
            }
        })

    }

    override fun onStart() {
        super.onStart()
        // The fetch repeats each time the activity becomes visible. On first launch it runs from
        // both onCreate and here.
        shopViewModel?.fetchShopDetail(HomeStateStore.currentChannel?.id?:0, shopId?:0)
    }

    private fun setupView(shopDetail: ShopDetail?){
        findViewById<ImageView>(R.id.imageBack).setOnClickListener {
            finish()
        }

        // photo pager
        findViewById<ViewPager>(R.id.mediaArrayViewPager).apply {
            // A new adapter is built on every call, with one ImageFragment per photo URL in list
            // order. Null photos give an empty pager.
            val adapter = mediaAdapter(supportFragmentManager)


            shopDetail?.photos?.forEach { url ->
                adapter.addFragment(ImageFragment.newInstance(url))
            }

            this.adapter = adapter
        }
        findViewById<ViewPager>(R.id.mediaArrayViewPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int){
                // The position is zero-based, so the index is shown plus one. For example,
                // position 2 with 5 photos reads "3/5".
                findViewById<TextView>(R.id.text_photo_number).text = "${(position+1).toString()}/${shopDetail?.photos?.size}"
            }
        })
        findViewById<TextView>(R.id.shop_name).text = shopDetail?.name

        val bottomSheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.fl_bottom_sheet_container))
        bottomSheetBehavior?.also {
            it.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, offset: Float) {
                    Logger.d("TAG offset: $offset")
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    Logger.d("TAG state: $newState")
                }
            })

            // keep the title and the media card just above the bottom sheet
            findViewById<FrameLayout>(R.id.fl_bottom_sheet_container).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // This runs on every layout pass of the sheet container. It pins both views at
                    // the sheet's top minus DeviceUtil.dp2px(28), so they move with the sheet.
                    findViewById<LinearLayout>(R.id.layout_shop_title).y = (findViewById<FrameLayout>(R.id.fl_bottom_sheet_container).top - DeviceUtil.dp2px(28)).toFloat()
                    findViewById<CardView>(R.id.card_view_shop_media_array).y = (findViewById<FrameLayout>(R.id.fl_bottom_sheet_container).top - DeviceUtil.dp2px(28)).toFloat()
                }
            })
        }


        // shop info bar
        findViewById<FrameLayout>(R.id.shop_info_container).background = UIUtils.generateTopBackgroundWithShadow(findViewById<FrameLayout>(R.id.shop_info_container), R.color.colorPrimary, R.dimen.radius_corner_shop, android.R.color.transparent, R.dimen.elevation, 48)
        findViewById<FrameLayout>(R.id.shop_info_container).setOnClickListener{
            // Tapping the info bar opens the sheet fully.
            bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        findViewById<FrameLayout>(R.id.shop_info_container).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // This is reapplied on every layout pass of the info container. The sheet height
                // is set to 75% of the screen, e.g. a 2000 px screen gives 1500 px.
                bottomSheetBehavior!!.setPeekHeight(DeviceUtil.dp2px(265))
                findViewById<FrameLayout>(R.id.shop_info_container).requestLayout()
                val bottomSheet = findViewById<FrameLayout>(R.id.fl_bottom_sheet_container)
                val bottomSheetLayoutParams = bottomSheet.layoutParams
                bottomSheetLayoutParams.height = (ScreenUtils.getScreenHeight() * 0.75f).toInt()
                bottomSheet.layoutParams = bottomSheetLayoutParams
            }
        })
    }

    /**
     * The adapter serves fragments by list index in insertion order. Fragments must be added
     * before it is attached, because nothing calls notifyDataSetChanged.
     */
    inner class mediaAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val fragmentList = ArrayList<Fragment>()

        override fun getItem(position: Int): Fragment = fragmentList[position]

        override fun getCount(): Int = fragmentList.size

        fun addFragment(fragment: Fragment) {
            fragmentList.add(fragment)
        }

    }
}
