@file:JvmName("OrderScheduleKt")

package tv.focal.base.domain.pay

/**
 * Throws if day does not have three numeric parts separated by dashes; month and day behave the
 * same way.
 */
fun OrderSchedule.getYear(): Int = day.split("-")[0].toInt()

fun OrderSchedule.getMonth(): Int = day.split("-")[1].toInt()

fun OrderSchedule.getDay(): Int = day.split("-")[2].toInt()

// number of bits set in the minute mask
fun OrderSchedule.getMinute(): Int =
    Integer.bitCount((minute ushr 32).toInt()) + Integer.bitCount(minute.toInt())
