/*
 * Wraps an OrderPlayCount with an optional play status, null by default.
 */
package tv.focal.adv.ui.order_detail.model

import tv.focal.base.domain.adv.OrderPlayCount

data class OrderPlayCountExt(val actual: OrderPlayCount, val playStatus: PlayStatus? = null)
