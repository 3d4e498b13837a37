/*
 * Mutable record pairing a title and minute value with selected and occupied flags.
 */
package tv.focal.adv.data

data class TimeItem(var selected: Boolean = false
                    , var occupied: Boolean = false
                    ,var title: String = ""
                    ,var minute: Int = 0
)
