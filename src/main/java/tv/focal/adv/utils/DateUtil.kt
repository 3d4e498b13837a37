/*
 * Wraps the base DateUtil for formatting and parsing, and reads calendar fields through a fresh
 * Calendar on each call. The comparisons parse both strings with the same pattern and compare the
 * resulting timestamps in milliseconds.
 */
package tv.focal.adv.utils

import java.util.Calendar

/**
 * The adv module's date helpers, on top of tv.focal.base.util.DateUtil.
 */
object DateUtil {

    /**
     * Formats a time in milliseconds with the pattern, e.g. ("yyyy.MM.dd HH:mm", t) gives
     * "2020.05.01 08:30" in the device's time zone.
     */
    fun getDateFormat(pattern: String, timeMillis: Long): String =
            tv.focal.base.util.DateUtil.getDateStr(timeMillis, pattern)

    /** Today as "yyyy-MM-dd". */
    fun getNowDate(): String = getDateFormat("yyyy-MM-dd", System.currentTimeMillis())

    /** This month as "yyyy-MM". */
    fun getNowDateNoDay(): String = getDateFormat("yyyy-MM", System.currentTimeMillis())

    fun getYear(timeMillis: Long): Int = field(timeMillis, Calendar.YEAR)

    /** Month of the time, 1 to 12. */
    fun getMonth(timeMillis: Long): Int = field(timeMillis, Calendar.MONTH) + 1

    // Callers read these both as getCurrentX() and as currentX; the properties keep their own JVM
    // names so the two forms don't clash.
    fun getCurrentYear(): Int = getYear(System.currentTimeMillis())

    fun getCurrentMonth(): Int = getMonth(System.currentTimeMillis())

    /**
     * Day of the month, starting at 1.
     */
    fun getCurrentDay(): Int = field(System.currentTimeMillis(), Calendar.DAY_OF_MONTH)

    /**
     * Hour of the day on the 24-hour clock, 0 to 23.
     */
    fun getCurrentHour(): Int = field(System.currentTimeMillis(), Calendar.HOUR_OF_DAY)

    val currentYear: Int @JvmName("currentYear") get() = getCurrentYear()

    val currentMonth: Int @JvmName("currentMonth") get() = getCurrentMonth()

    val currentDay: Int @JvmName("currentDay") get() = getCurrentDay()

    val currentHour: Int @JvmName("currentHour") get() = getCurrentHour()

    /** Number of days in the month (1 to 12) of the year. */
    fun getDayOfMonthByYearAndMonth(year: Int, month: Int): Int {
        // clear() drops the current time so that only year, month and day 1 are set. Calendar
        // months start at 0, hence month - 1. For example, month 2 gives 29 in a leap year and 28
        // otherwise, and month 4 gives 30.
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /** True when date is later than base, both read with the pattern. */
    fun isBehindDate(base: String, date: String, pattern: String): Boolean =
            timestamp(date, pattern) > timestamp(base, pattern)

    fun isEqualDate(base: String, date: String, pattern: String): Boolean =
            timestamp(date, pattern) == timestamp(base, pattern)

    /** True when date is earlier than limit (e.g. the month three months from now). */
    fun isBefore3MonthDate(limit: String, date: String, pattern: String): Boolean =
            timestamp(date, pattern) < timestamp(limit, pattern)

    /**
     * Every comparison goes through this, so both sides are always parsed with one pattern.
     */
    private fun timestamp(date: String, pattern: String): Long =
            tv.focal.base.util.DateUtil.getTimestamp(date, pattern)

    /**
     * A new Calendar per call keeps these helpers free of shared state. It uses the device's
     * default time zone and locale.
     */
    private fun field(timeMillis: Long, field: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMillis
        return calendar.get(field)
    }
}
