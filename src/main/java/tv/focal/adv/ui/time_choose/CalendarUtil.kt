/*
 * Builds Monday-first calendar grids of DayItem values for a month of the current year, padded
 * with days of the previous and next months so the grid fills whole weeks. getDayList produces the
 * full grid, and getDayListCollapse trims from it the leading weeks that end before today when the
 * month is the current one. Months are 1-based in the API and shifted to Calendar's 0-based months
 * internally. Week values keep Calendar's DAY_OF_WEEK numbering, with Sunday as 1.
 */
package tv.focal.adv.ui.time_choose

import java.util.Calendar

import tv.focal.adv.utils.DateUtil

object CalendarUtil {

    //星期数据映射
    val weekList = listOf(WeekItem(Calendar.MONDAY, "周一"),
            WeekItem(Calendar.TUESDAY, "周二"),
            WeekItem(Calendar.WEDNESDAY, "周三"),
            WeekItem(Calendar.THURSDAY, "周四"),
            WeekItem(Calendar.FRIDAY, "周五"),
            WeekItem(Calendar.SATURDAY, "周六"),
            WeekItem(Calendar.SUNDAY, "周日"))

    fun getCurrentDayItem(): DayItem {
        return DayItem(DateUtil.getCurrentYear(), DateUtil.getCurrentMonth(), DateUtil.getCurrentDay(), Calendar.getInstance().get(Calendar.DAY_OF_WEEK))
    }

    /**
     * month is 1-based and the year is always the current one, so February gives 28 or 29
     * depending on today's year.
     */
    fun getMaxDayOfMonth(month: Int): Int {
        val instance = Calendar.getInstance()
        instance.set(DateUtil.getCurrentYear(), month - 1, 1)
        return instance.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    fun getDayList(month: Int): List<DayItem> {
        val list = mutableListOf<DayItem>()
        val currentYear = DateUtil.getCurrentYear()
        val instance = Calendar.getInstance()
        instance.set(DateUtil.getCurrentYear(), month - 1, 1)
        instance.set(Calendar.DAY_OF_MONTH, 1)
        // Number of previous-month days before the 1st in a Monday-first row: Monday (2) gives 0,
        // Wednesday (4) gives 2, and Sunday (1) gives 6.
        val preDays = (instance.get(Calendar.DAY_OF_WEEK) + 5) % 7

        //add pre month date
        val preMonthInstance = instance.clone() as Calendar
        for (i in 0 until preDays) {
            preMonthInstance.add(Calendar.DAY_OF_MONTH, -1)
            val preDayItem = DayItem(if (month == 1) currentYear - 1 else currentYear,
                    preMonth(month),
                    preMonthInstance.get(Calendar.DAY_OF_MONTH),
                    preMonthInstance.get(Calendar.DAY_OF_WEEK))
            // Stepping backwards and inserting at index 0 keeps the leading days in ascending
            // order.
            list.add(0, preDayItem)
        }

        //add current month date
        val currentMonthMaxDay = instance.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (i in 0 until currentMonthMaxDay) {
            val currentDayItem = DayItem(currentYear,
                    month,
                    instance.get(Calendar.DAY_OF_MONTH),
                    instance.get(Calendar.DAY_OF_WEEK))
            list.add(currentDayItem)
            instance.add(Calendar.DAY_OF_MONTH, 1)
        }

        //add next month date
        val nextMonthInstance = instance.clone() as Calendar
        // instance now sits on the next month's 1st, and 9 minus its weekday completes the last
        // row. For example, a Tuesday (3) start adds 6 days, while a Monday start adds a whole
        // extra week.
        val daysToAdd = 7 - instance.get(Calendar.DAY_OF_WEEK) + 2
        for (i in 0 until daysToAdd) {
            val nestMonthItem = DayItem(if (month == 12) currentYear + 1 else currentYear,
                    nextMonth(month),
                    nextMonthInstance.get(Calendar.DAY_OF_MONTH),
                    nextMonthInstance.get(Calendar.DAY_OF_WEEK))
            list.add(nestMonthItem)
            nextMonthInstance.add(Calendar.DAY_OF_MONTH, 1)
        }

        return list
    }


    fun getDayListCollapse(month: Int): List<DayItem> {
        val list = mutableListOf<DayItem>()
        list.addAll(getDayList(month))

        if (month == DateUtil.getCurrentMonth()) {

            val first = Calendar.getInstance()
            first.set(Calendar.DAY_OF_MONTH, 1)
            val week = first.get(Calendar.DAY_OF_WEEK)
            val prefix = (week + 5) % 7

            // drop the weeks that are already over
            for (i in 1..(DateUtil.getCurrentDay() - 1 + prefix) / 7) {

                for (j in 0 until 7) {
                    list.removeAt(0)
                }
            }
        }

        return list
    }

    /**
     * 下个月
     */
    private fun nextMonth(month: Int): Int {
        return when (month) {
            12 -> 1
            else -> month + 1
        }
    }

    /**
     * 前一个月
     */
    private fun preMonth(month: Int): Int {
        return when (month) {
            1 -> 12
            else -> month - 1
        }
    }
}
