/*
 * Gson model that pairs a failure code and message with a coupons_key string.
 */
package tv.focal.base.domain.live

import com.google.gson.annotations.SerializedName

data class CouponKey(
    @SerializedName("fail_code")
    var code: Long,
    @SerializedName("fail_msg")
    var msg: String,
    @SerializedName("coupons_key")
    var couponKey: String
)
