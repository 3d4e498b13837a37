/*
 * Shows a swipeable set of photos from a list of URL strings passed in the arguments, with a back
 * button and a "current/total" counter. newInstance stores the list in a Bundle, and onCreateView
 * inflates the layout. onActivityCreated then reads the list and builds one ImageFragment per URL
 * into an ImageAdapter on the child fragment manager. It also keeps the counter in step with the
 * ViewPager's page.
 */
package tv.focal.interact.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import tv.focal.interact.R

class ShopImageArrayFragment : Fragment() {

    /**
     * Pager adapter over a list that is filled before it is attached; positions index straight
     * into that list, so getCount and getItem stay in step.
     */
    inner class ImageAdapter(
        fm: FragmentManager,
    ) : FragmentStatePagerAdapter(fm) {
        private val fragmentList: ArrayList<Fragment> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        fun addFragment(fragment: Fragment) {
            fragmentList.add(fragment)
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_screen_image_array, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Requires arguments set through newInstance; the !! throws if none were set.
        val photoList = arguments!!.getStringArrayList(ARG_PHOTO_LIST)
        val photoNumberText = view!!.findViewById<TextView>(R.id.textPlayPhotoNumber)
        // The counter starts at the first photo, e.g. "1/4" for four URLs.
        photoNumberText.text = "组图 ${1}/${photoList.size}"
        val btnBack: ImageButton = view!!.findViewById(R.id.btnBack)
        btnBack.setOnClickListener {
            activity!!.finish()
        }
        val viewPager: ViewPager = view!!.findViewById(R.id.imageArrayViewPager)
        val adapter = ImageAdapter(childFragmentManager)
        for (photoUrl in photoList) {
            adapter.addFragment(
                ImageFragment.newInstance(
                    photoUrl
                )
            )
        }
        viewPager.adapter = adapter
        view!!.findViewById<ViewPager>(R.id.imageArrayViewPager)
            .addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // position is the page at the left edge during a drag, so the counter follows it
                // while scrolling: settling on the third of four photos gives position 2 and shows
                // "3/4".
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    view!!.findViewById<TextView>(R.id.textPlayPhotoNumber).text =
                        "组图 ${position + 1}/${photoList.size}"
                }
            })
    }

    companion object {
        var TAG = ShopImageArrayFragment::class.java.canonicalName!!

        @JvmStatic
        fun newInstance(photos: ArrayList<String>): ShopImageArrayFragment {
            return ShopImageArrayFragment().apply {
                with(Bundle()) {
                    putStringArrayList(ARG_PHOTO_LIST, photos)
                    this@apply.arguments = this
                }
            }
        }

        var ARG_PHOTO_LIST = "arg_photo_list"
    }
}
