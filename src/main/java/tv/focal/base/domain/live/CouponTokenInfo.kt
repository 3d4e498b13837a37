/*
 * Gson model that pairs a failure code and message with a coupon id and a temporary access token
 * string.
 */
package tv.focal.base.domain.live

import com.google.gson.annotations.SerializedName

data class CouponTokenInfo(
    @SerializedName("fail_code")
    var code: Long,
    @SerializedName("fail_msg")
    var msg: String,
    @SerializedName("coupons_id")
    var couponId: Long,
    @SerializedName("temp_access_token")
    var accessToken: String
)
