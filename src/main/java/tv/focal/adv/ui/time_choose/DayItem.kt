/*
 * Holds one calendar cell's date plus its Calendar weekday and an optional festival name. Equality
 * and the hash use only year, month and day, so cells for the same date match whatever their
 * weekday or festival name; compareTo orders by date.
 */
package tv.focal.adv.ui.time_choose

import java.util.Calendar

data class DayItem(val year: Int, val month: Int, val day: Int, val week: Int, var festival_name: String = "") {
    override fun equals(other: Any?): Boolean {
        if (other is DayItem && other.year == year && other.month == month && other.day == day) {
            return true
        }

        return super.equals(other)
    }

    override fun hashCode(): Int {
        return year * 100 + month * 10 + day
    }

    fun compareTo(o1: DayItem): Int {
        val instance = Calendar.getInstance()
        instance.set(year, month - 1, day)
        // The clone keeps the same time of day, so only the date decides the result.
        val instance0 = instance.clone() as Calendar
        instance0.set(o1.year, o1.month - 1, o1.day)

        return when {
            instance0.time == instance.time -> {
                0
            }
            instance0.time.after(instance.time) -> {
                -1
            }
            else -> {
                1
            }
        }
    }
}
