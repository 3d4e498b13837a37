/*
 * Hosts a tabbed ViewPager of channel info pages, with a separate indicator view that follows the
 * pager scroll. Once the activity exists, it observes the shop view model's alliance-shop list and
 * fetches that list for the current channel, fetching again in every onStart. Each emission
 * rebuilds the tab adapter through setupView, passing whether the list was non-empty. setupView
 * wires the tabs, then measures the tab layout in a posted callback to set
 * tabIndicatorInitialMargin. The page-scroll listener adds that margin to the per-tab offset to
 * move the indicator.
 */
package tv.focal.channel.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.orhanobut.logger.Logger

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import tv.focal.base.component.BaseFragment
import tv.focal.base.store.HomeStateStore
import tv.focal.base.util.transformers.DepthPageTransformer
import tv.focal.channel.R
import tv.focal.channel.viewmodel.ShopViewModel

class ChannelInfoListFragment : BaseFragment() {

    companion object {
        @JvmField
        var TAG = ChannelInfoListFragment::class.java.canonicalName
        @JvmStatic
        fun newInstance() = ChannelInfoListFragment()
    }

    /**
     * Assigned in onActivityCreated; onStart can read it because onActivityCreated runs before
     * onStart in the fragment lifecycle.
     */
    private lateinit var shopViewModel:ShopViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_channel_info_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        shopViewModel = ViewModelProviders.of(this).get(ShopViewModel::class.java).also {
            it.channelAllianceShops.observe(this, Observer { shopInfoList ->
                setupView(!shopInfoList.isNullOrEmpty())
            })
        }

        // A missing current channel falls back to id 0.
        shopViewModel.fetchChannelAllianceShops(HomeStateStore.currentChannel?.id ?: 0)
    }

    override fun onStart() {
        super.onStart()
        shopViewModel.fetchChannelAllianceShops(HomeStateStore.currentChannel?.id ?: 0)
    }

    private fun setupView(shownScreenListTab: Boolean){
        // activity!! throws if the fragment is detached; the activity serves as the Context for
        // the tab colors.
        activity!!.let{
            val tabAdapter  = TabAdapter(childFragmentManager)
            if (!shownScreenListTab){
                tabAdapter.removeFragment(ScreenListFragment.newInstance())
            }
            val programListFragment = ProgramListFragment.newInstance()
            tabAdapter.addFragment(programListFragment, "节目列表")

            val channelPartnerFragment = ChannelPartnerFragment.newInstance()

            tabAdapter.addFragment(channelPartnerFragment, "频道成员")

            requireView().findViewById<ViewPager>(R.id.viewPager).adapter = tabAdapter

            requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager),true)

            requireView().findViewById<TabLayout>(R.id.tabLayout).isSelected = true

            requireView().findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(ContextCompat.getColor(it, R.color.white_50),ContextCompat.getColor(it,R.color.white))

            // Center the indicator under the first tab once the tab layout has been measured
            requireView().findViewById<TabLayout>(R.id.tabLayout).post {
                // Uses integer math: for a 1080 px tab layout with 2 tabs and a 60 px indicator,
                // 1080/4 - 60/2 = 240, which puts the indicator's center under the first tab's
                // center.
                tabIndicatorInitialMargin = (requireView().findViewById<TabLayout>(R.id.tabLayout).width/(requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount*2))-requireView().findViewById<View>(R.id.tabIndicator).width/2
                (requireView().findViewById<View>(R.id.tabIndicator).layoutParams as (ViewGroup.MarginLayoutParams)).leftMargin = tabIndicatorInitialMargin
                // Setting layoutParams back onto the view makes it request a layout, so the new
                // left margin takes effect; onPageScrolled does the same.
                requireView().findViewById<View>(R.id.tabIndicator).layoutParams = requireView().findViewById<View>(R.id.tabIndicator).layoutParams
            }

            requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object :ViewPager.SimpleOnPageChangeListener(){
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    Logger.i("position -----------> $position")

                    val width = requireView().findViewById<TabLayout>(R.id.tabLayout).width

                    val tabSpanWidth = width/requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount

                    // The offset grows by one tab width per page plus the fraction scrolled; with
                    // a 540 px span, position 0 and offset 0.5 give 270 + 240 = 510.
                    val leftMargin = (tabSpanWidth* positionOffset + tabSpanWidth*position).toInt()+tabIndicatorInitialMargin

                    (requireView().findViewById<View>(R.id.tabIndicator).layoutParams as (ViewGroup.MarginLayoutParams)).leftMargin = leftMargin

                    requireView().findViewById<View>(R.id.tabIndicator).layoutParams = requireView().findViewById<View>(R.id.tabIndicator).layoutParams

                    // Reverse drawing order is passed as true only while the first tab is
                    // selected.
                    requireView().findViewById<ViewPager>(R.id.viewPager).setPageTransformer(requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition == 0,DepthPageTransformer())
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    Logger.i("position -----------> selected $position")

                }
            })
        }
    }

    /**
     * Stays 0 until the posted measurement runs, so scroll events before then place the indicator
     * without the centering offset.
     */
    private var tabIndicatorInitialMargin = 0

    /**
     * Keeps fragments and their titles in parallel lists indexed by page position; getCount uses
     * the fragment list size.
     */
    inner class TabAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val fragments = ArrayList<Fragment>()
        private val fragmentTitles = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        fun addFragment(fragment: Fragment, title: String) {
            // A fragment already in the list is skipped, so titles stay aligned with fragments
            // when adding.
            if (!fragments.contains(fragment)) {
                fragments.add(fragment)
                fragmentTitles.add(title)
                notifyDataSetChanged()
            }
        }

        fun removeFragment(fragment: Fragment){
            if (fragments.contains(fragment)) {
                fragments.remove(fragment)
                notifyDataSetChanged()
            }
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return fragmentTitles[position]
        }


    }

}
