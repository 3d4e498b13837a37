/*
 * Pairs a shop's id with a total count, both read by Gson.
 */
package tv.focal.base.domain.live

import com.google.gson.annotations.SerializedName

data class ShopTicketCount(
    @field:SerializedName("total")
    var total: Int,
    @field:SerializedName("shop_id")
    var shopId: Long,
)
