/*
 * Pairs a day string, hour and minute with an array of shop ids, all empty or zero by default.
 */
package tv.focal.adv.data

data class Schedule(
    var day:String = "",
    var hour:Int = 0,
    var minute:Long = 0,
    var shop_id: Array<Long> = emptyArray())
