/*
 * Serves a fixed list of fragments and their tab titles to a pager by index.
 */
package tv.focal.submit_video.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

internal class HomeFragmentPageAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: List<String>) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // titles uses the same positions as fragments, so it needs at least as many entries or
        // this throws.
        return titles[position]
    }
}
