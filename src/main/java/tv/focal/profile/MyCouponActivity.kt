/*
 * Shows coupons in three swipeable tabs: unused, used and expired. Each tab is a fragment built
 * with a status code from the companion object. A TabLayout takes its titles from TabAdapter. A
 * separate tabIndicator view is moved by hand: a posted block sets its starting margin, and a page
 * listener adds the scroll offset to that margin.
 */
package tv.focal.profile

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.activity_my_coupon.*
import tv.focal.base.component.BaseActivity
import tv.focal.profile.fragment.CouponFragment
import tv.focal.profile.fragment.ExpireCouponFragment
import tv.focal.profile.fragment.UsedCouponFragment

@Route(path = "/profile/act/coupon_page")
class MyCouponActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_coupon)
        setStatusBarColor(ContextCompat.getColor(this@MyCouponActivity, R.color.colorPrimary))
        setupViews()
    }

    /**
     * Left margin that centers tabIndicator under the first tab. It stays 0 until the posted block
     * runs, so a scroll before then places the indicator without this offset.
     */
    private var tabIndicatorInitialMargin = 0

    private fun setupViews() {
        imageBack.setOnClickListener {
            finish()
        }
        viewPager.run {
            val tabAdapter = TabAdapter(supportFragmentManager)
            // Tabs appear in the order they are added. The indicator math below assumes exactly
            // three tabs.
            tabAdapter.addFragment(CouponFragment.newInstance(STATUS_UN_USED_COUPON), "未使用")
            tabAdapter.addFragment(UsedCouponFragment.newInstance(STATUS_USED_COUPON), "使用记录")
            tabAdapter.addFragment(ExpireCouponFragment.newInstance(STATUS_EXPIRED_COUPON), "已过期")
            this.adapter = tabAdapter
        }
        tabLayout.run {
            // Tabs are built from the adapter's page titles. Passing false means the tabs are not
            // rebuilt if the adapter's data changes later.
            setupWithViewPager(viewPager, false)
            isSelected = true
            setTabTextColors(ContextCompat.getColor(this@MyCouponActivity, R.color.white_50),
                    ContextCompat.getColor(this@MyCouponActivity, R.color.white))
        }
        // Center the indicator under the first of the three tabs once the layout is measured
        tabLayout.post {
            // Example: a 900px tab layout and a 60px indicator give marginWidth 150, the center of
            // the first 300px tab. The initial margin is then 120, which puts the indicator's
            // center at 150.
            val marginWidth = tabLayout.width / 6
            tabIndicatorInitialMargin = marginWidth - tabIndicator.width / 2
            tabIndicator.layoutParams = (tabIndicator.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = tabIndicatorInitialMargin
            }
        }
        viewPager.addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val layoutParams = tabIndicator.layoutParams as ViewGroup.MarginLayoutParams
                val marginWidth = tabLayout.width / 3
                // Each tab is a third of the width. With the numbers above, position 1 at offset
                // 0.5 gives 120 + 300 + 150 = 570, so the indicator's center sits at 600, halfway
                // between the centers of the second and third tabs.
                layoutParams.leftMargin = tabIndicatorInitialMargin + (position.times(marginWidth)) + (positionOffset.times(marginWidth).toInt())
                tabIndicator.layoutParams = layoutParams
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })
    }

    companion object {
        /**
         * Status codes passed to the coupon fragments' newInstance.
         */
        const val STATUS_UN_USED_COUPON = 1
        const val STATUS_USED_COUPON = 2
        const val STATUS_EXPIRED_COUPON = 3
    }

    inner class TabAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> fragments[position]
                else -> fragments[position]
            }
        }

        fun addFragment(fragment: Fragment, title: String) {
            // A duplicate instance is ignored, which keeps fragments and fragmentTitles the same
            // length, so each title index matches its page.
            if (!this.fragments.contains(fragment)) {
                this.fragments.add(fragment)
                this.fragmentTitles.add(title)
                notifyDataSetChanged()
            }
        }

        private var fragments = arrayListOf<Fragment>()
        private var fragmentTitles = arrayListOf<String>()

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return fragmentTitles[position]
        }
    }

}
