/*
 * Gson model for coupon counts in three states. Every count defaults to zero, so a missing JSON
 * key leaves that count at 0.
 */
package tv.focal.base.domain.live

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CouponCount(
    @Expose
    @SerializedName("un_use")
    var count: Int = 0,
    @Expose
    @SerializedName("used")
    var usedCount: Int = 0,
    @Expose
    @SerializedName("expired")
    var expiredCount: Int = 0
)
