/*
 * Immutable value pairing a week number with its display text.
 */
package tv.focal.adv.ui.time_choose

data class WeekItem(val week: Int, val weekStr: String)
