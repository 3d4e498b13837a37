/*
 * selected is declared in the body, so equals and hashCode compare only hour and text.
 */
package tv.focal.adv.ui.time_choose.datas

/**
 * One minute slot of an hour of the ad schedule, e.g. "09:30-09:31" for hour 9; selected when the
 * ad is to play in it.
 */
data class MinuteItem(val hour: Int, val text: String) {
    var selected: Boolean = false
}
