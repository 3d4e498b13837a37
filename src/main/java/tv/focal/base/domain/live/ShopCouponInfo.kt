/*
 * Describes one shop coupon read by Gson from JSON, keeping money fields as Int, the discount as
 * Float and both times as plain strings.
 */
package tv.focal.base.domain.live

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every property has a default, Kotlin adds a no-arg constructor, so keys absent from the
 * JSON keep these defaults.
 */
data class ShopCouponInfo(
    @field:Expose @field:SerializedName("id")
    var id: Int = 0,
    @field:Expose @field:SerializedName("shop_id")
    var shopId: Int = 0,
    @field:Expose @field:SerializedName("coupons_type")
    var couponsType: Int = 0,
    @field:Expose @field:SerializedName("cash")
    var cash: Int = 0,
    @field:Expose @field:SerializedName("full_money")
    var fullMoney: Int = 0,
    @field:Expose @field:SerializedName("discount")
    var discount: Float = 0f,
    @field:Expose @field:SerializedName("name")
    var name: String = "",
    @field:Expose @field:SerializedName("content")
    var content: String = "",
    @field:Expose @field:SerializedName("start_time")
    var startTime: String = "",
    @field:Expose @field:SerializedName("end_time")
    var endTime: String = "",
)
