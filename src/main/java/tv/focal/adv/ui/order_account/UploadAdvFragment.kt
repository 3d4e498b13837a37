/*
 * Hosts a TabLayout over a NoScrollViewPager with an image page and a video page, driven by a view
 * model shared across the activity. Once the view exists it registers observers on that view
 * model, then asks it to load the list. The setupViewPager event installs the adapter and links
 * the tabs, while the image and video counts rewrite the tab labels. newInstance records an
 * AdvListType in the arguments.
 */
package tv.focal.adv.ui.order_account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import tv.focal.adv.R
import tv.focal.adv.order_account_old.NoScrollViewPager
import tv.focal.adv.order_account_old.UploadVpFragment
import tv.focal.base.component.BaseFragment
import tv.focal.base.component.CommonFragmentPagerAdapter

class UploadAdvFragment : BaseFragment(){

    private val uploadAdvViewModel: UploadAdvViewModel by lazy {
        // Scoped to the activity, so other fragments in the same activity get this same instance;
        // first access needs the fragment to be attached.
        ViewModelProviders.of(activity!!).get(UploadAdvViewModel::class.java)
    }
    /**
     * Page order fixes tab indices: index 0 is the image page and index 1 the video page, matching
     * titles and the two count observers.
     */
    private val fragments = listOf(
        UploadAdvVpFragment.newInstance(1),
        UploadVpFragment.newInstance(2)
    )
    // Resolved lazily: resources are only available once the fragment is attached
    private val titles by lazy { listOf(getString(R.string.picture), getString(R.string.video)) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_upload_adv, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addObservers()
        uploadAdvViewModel.requestAdvList()
    }

    private fun addObservers() {
        uploadAdvViewModel.run {
            // Builds a new adapter each time this fires, reusing the same fragment instances.
            setupViewPager.observe(viewLifecycleOwner, Observer {
                val viewPager = requireView().findViewById<NoScrollViewPager>(R.id.vp_adv_upload)
                viewPager.adapter = CommonFragmentPagerAdapter(
                    childFragmentManager, fragments, titles
                )
                requireView().findViewById<TabLayout>(R.id.tab_adv).setupWithViewPager(viewPager)
            })

            videoCount.observe(viewLifecycleOwner, Observer {
                val tabAt = requireView().findViewById<TabLayout>(R.id.tab_adv).getTabAt(1)
                // For example a count of 3 is substituted into the video format string; zero shows
                // the plain fixed label instead.
                val t = if (it != 0) {
                    resources.getString(R.string.string_format_order_video).format(it)
                } else {
                    "视频"
                }
                setTabText(tabAt, t)
            })

            imageCount.observe(viewLifecycleOwner, Observer {
                val tabAt = requireView().findViewById<TabLayout>(R.id.tab_adv).getTabAt(0)
                val t = if (it != 0) {
                    resources.getString(R.string.string_format_order_image).format(it)
                } else {
                    "图片"
                }
                setTabText(tabAt, t)
            })
        }
    }

    private fun setTabText(tabAt: TabLayout.Tab?, t: String) {
        tabAt?.text = t
    }

    companion object{
        private const val KEY_ADV_LIST_TYPE = "key_adv_list_type"

        fun newInstance(advListType: AdvListType): UploadAdvFragment {
            val b = Bundle().apply {
                // Enums implement Serializable, so the type can be stored this way.
                putSerializable(KEY_ADV_LIST_TYPE, advListType)
            }
            return UploadAdvFragment().apply {
                arguments = b
            }
        }
    }

}
