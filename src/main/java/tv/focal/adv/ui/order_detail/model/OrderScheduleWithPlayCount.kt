/*
 * Bundles one order schedule with its list of play counts, both read-only.
 */
package tv.focal.adv.ui.order_detail.model

import tv.focal.base.domain.adv.OrderPlayCount
import tv.focal.base.domain.pay.OrderSchedule

data class OrderScheduleWithPlayCount(
    val orderSchedule: OrderSchedule,
    val orderPlayCountList: List<OrderPlayCount>
)
