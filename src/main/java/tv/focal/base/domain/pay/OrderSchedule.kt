/*
 * Holds one schedule slot of an order, tied to a shop by the JSON key shop_id.
 */
package tv.focal.base.domain.pay

import com.google.gson.annotations.SerializedName

data class OrderSchedule(
    var day: String = "",
    var hour: String = "",
    var minute: Long = 0L,
    @SerializedName("shop_id")
    var shopId: String = ""
)
