/*
 * Holds a day, month and year that default to 1 January 2019; only the day may be null.
 */
package tv.focal.adv.data

data class DayOfMonthItem(
    var day:Int? = 1,
    var month:Int = 1,
    var year:Int = 2019
)
