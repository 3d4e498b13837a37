/*
 * Pairs a calendar day with optional play counts and a mutable status.
 */
package tv.focal.adv.ui.order_detail.model

import tv.focal.adv.ui.time_choose.DayItem

data class DayWithPlayStatus(
    val dayItem: DayItem,
    var orderPlayCountExtList: List<OrderPlayCountExt>? = null,
    var playStatus: PlayStatus = PlayStatus.NONE
)
