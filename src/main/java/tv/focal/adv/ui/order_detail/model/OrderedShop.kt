/*
 * Pairs a shop with one AdvOrder schedule entry, both read-only.
 */
package tv.focal.adv.ui.order_detail.model

import tv.focal.base.domain.adv.Shop
import tv.focal.base.domain.pay.AdvOrder

data class OrderedShop(
    val shop: Shop,
    val schedule: AdvOrder.ScheduleBean
)
