/*
 * Creates one SelectDayFragment per month in monthList up front, titled with the month number
 * followed by 月, and hands them out by position.
 */
package tv.focal.adv.order_account_old

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class SelectedDayAdapter(fm: FragmentManager, private val monthList: List<Int>) :
    FragmentPagerAdapter(fm) {

    /**
     * items and titles share indices, so a given position maps to the same month in getItem and
     * getPageTitle.
     */
    private var items: MutableList<Fragment> = ArrayList()
    private var titles: MutableList<String> = ArrayList()

    init {
        monthList.forEach {
            items.add(SelectDayFragment.newInstance(it))
            titles.add("${it}月")
        }
    }

    override fun getItem(position: Int): Fragment {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
