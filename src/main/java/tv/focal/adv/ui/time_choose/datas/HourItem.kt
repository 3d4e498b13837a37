/*
 * Only text, intValue and minuteList take part in equals and hashCode, because minutes, selected
 * and selectAll are declared in the body.
 */
package tv.focal.adv.ui.time_choose.datas

/**
 * One hour of the ad schedule, e.g. "09:00-10:00" for intValue 9, with its 60 minute slots.
 * minutes counts the selected slots, selected marks the hour shown in the minute list, and
 * selectAll tells whether every slot of the hour is selected.
 */
data class HourItem(val text: String, val intValue: Int, val minuteList: MutableList<MinuteItem>) {
    var minutes: Int = 0
    var selected: Boolean = false
    var selectAll: Boolean = false
}
