/*
 * Feeds a view pager with fragments registered through addFragment, paired by index with the
 * titles given at construction.
 */
package tv.focal.adv.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.ArrayList

/**
 * The titles array needs at least as many entries as fragments added, since getPageTitle indexes
 * it by the same position.
 */
class TabAdapter(fm: FragmentManager, title: Array<CharSequence>) : FragmentStatePagerAdapter(fm) {
    private val mFragmentList = ArrayList<Fragment>()
    private var titles: Array<CharSequence> = title

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    /**
     * Appends at the next index without notifying the pager.
     */
    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
