/*
 * Pages one day-grid fragment per month so that together they span the 90 days after today, and
 * caps the last page's selectable days.
 */
package tv.focal.adv.ui.time_choose

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import tv.focal.adv.utils.DateUtil

class TimeChoosePageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private val monthList: MutableList<Int> = mutableListOf()
    private var endMonthMaxDay: Int = 0

    init {
        // The loop adds months until dayCount reaches 90, counting only days after today in the
        // current month, and skips that month when the count is zero. Example: on the 10th of a
        // 30-day month followed by months of 31, 30 and 31 days, dayCount goes 20, 51, 81, 112, so
        // endMonthMaxDay = 31 - 22 + 1 = 10.
        var dayCount = 0
        var month = DateUtil.getCurrentMonth() - 1
        do {
            month++
            dayCount += if (month == DateUtil.getCurrentMonth()) CalendarUtil.getMaxDayOfMonth(month) - DateUtil.getCurrentDay() else CalendarUtil.getMaxDayOfMonth(month)
            if (dayCount > 0) {
                monthList.add(month)
            }
        } while (dayCount < 90)

        this.endMonthMaxDay = CalendarUtil.getMaxDayOfMonth(month) - (dayCount - 90) + 1
    }

    override fun getItem(position: Int): Fragment {
        // Only the final page gets the reduced cap, and every earlier page allows its full month
        // length.
        return TimeChooseDayFragment.newInstance(monthList[position], if (position == monthList.size - 1) endMonthMaxDay else CalendarUtil.getMaxDayOfMonth(getMonth(position)));
    }

    override fun getCount(): Int = monthList.size

    fun getMonth(position: Int): Int = monthList[position];

    companion object {
        internal fun toMonth(position: Int): Int {
            return position + DateUtil.getCurrentMonth()
        }
    }
}
