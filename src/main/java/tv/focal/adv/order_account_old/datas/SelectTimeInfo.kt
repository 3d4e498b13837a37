/*
 * Bundles a day list, minute strings and a total minute count.
 */
package tv.focal.adv.order_account_old.datas

import tv.focal.adv.ui.time_choose.DayItem

data class SelectTimeInfo(val dayList:List<DayItem>,val minuteList:List<String>,val totalMinutes:Int)
