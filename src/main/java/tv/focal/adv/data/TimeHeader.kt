/*
 * Holds a header's key, title, selected flag and two hint strings; the key defaults to -1.
 */
package tv.focal.adv.data

data class TimeHeader(
    var key:Int = -1,
    var title:String = "",
    var selected:Boolean = false,
    var timeOccupyTitle:String = "",
    var timeSelectedHint:String = ""
)
