/*
 * Two-page home screen for submitting videos and viewing submission records. A ViewPager backed by
 * HomeFragmentPageAdapter holds SubmitChannelFragment and SubmitRecordFragment, and the TabLayout
 * is bound to that pager. A separate indicator view slides under the tabs by changing its left
 * margin. The starting margin is read from the layout once, and each scroll callback adds an
 * offset to it.
 */
package tv.focal.submit_video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import tv.focal.base.component.BaseFragment
import tv.focal.submit_video.R

class SubmitHomeFragment : BaseFragment() {
    /**
     * The indicator's left margin from the layout; every computed position is added to this base.
     */
    private var mIndicatorLeftMargin: Int = 0;
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.submit_fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Titles and fragments are paired by index: 0 is submit and 1 is record.
        val titles = listOf(
            resources.getString(R.string.string_submit),
            resources.getString(R.string.string_submit_record)
        )
        val fragments = listOf<Fragment>(
            SubmitChannelFragment(),
            SubmitRecordFragment()
        )

        requireView().findViewById<ImageButton>(R.id.image_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.finish()
            }

        })
        // If the indicator's layout params carry no margins, the base is 0.
        mIndicatorLeftMargin =
            (requireView().findViewById<View>(R.id.submit_tab_indicator).layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                ?: 0
        requireView().findViewById<ViewPager>(R.id.vp_submit_home).apply {
            adapter = HomeFragmentPageAdapter(
                childFragmentManager,
                fragments,
                titles
            )
            // Move the tab indicator along with the page scroll
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // Half the TabLayout width is the shift per page. For example, with a width of
                    // 720 the step is 360: position 0 at offset 0.5 gives base+180, and position 1
                    // at offset 0 gives base+360.
                    val finalIndicatorWidth =
                        requireView().findViewById<TabLayout>(R.id.tab_submit_home).width / 2


                    val indicatorLp =
                        requireView().findViewById<View >(R.id.submit_tab_indicator).layoutParams as ViewGroup.MarginLayoutParams
                    indicatorLp.leftMargin =
                        mIndicatorLeftMargin + (finalIndicatorWidth * position + positionOffset * finalIndicatorWidth).toInt()
                    requireView().findViewById<View>(R.id.submit_tab_indicator)
                        .setLayoutParams(indicatorLp)
                }

            })
        }
        // With autoRefresh true, the tabs are rebuilt from the pager adapter whenever its data
        // changes.
        requireView().findViewById<TabLayout>(R.id.tab_submit_home)
            .setupWithViewPager(
                requireView().findViewById<ViewPager>(R.id.vp_submit_home),
                true
            )

    }
}
