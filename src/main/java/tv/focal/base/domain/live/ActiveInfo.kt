/*
 * Holds a shop's id, title, phone number and list of image strings, which Gson reads from
 * snake_case JSON keys.
 */
package tv.focal.base.domain.live

import com.google.gson.annotations.SerializedName

data class ActiveInfo(
    @SerializedName("shop_id")
    var shopId: Long,
    @SerializedName("title")
    var title: String,
    @SerializedName("tel")
    var tel: String,
    @SerializedName("images")
    var images: List<String>
)
