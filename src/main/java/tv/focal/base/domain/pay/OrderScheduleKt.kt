@file:JvmName("OrderScheduleKt")

package tv.focal.base.domain.pay

/**
 * Throws if day does not have three numeric parts separated by dashes; month and day behave the
 * same way.
 */
val OrderSchedule.year: Int get() = day.split("-")[0].toInt()

val OrderSchedule.month: Int get() = day.split("-")[1].toInt()

val OrderSchedule.day: Int get() = day.split("-")[2].toInt()

// number of bits set in the minute mask
val OrderSchedule.minute: Int get() =
    Integer.bitCount((minute ushr 32).toInt()) + Integer.bitCount(minute.toInt())
