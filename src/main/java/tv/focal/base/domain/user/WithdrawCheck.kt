/*
 * Holds an account's name, open ID and icon URL, bound by Gson to snake_case JSON keys.
 */
package tv.focal.base.domain.user

import com.google.gson.annotations.SerializedName

data class WithdrawCheck(
        @SerializedName("name")
        var name: String,
        @SerializedName("open_id")
        var openId: String,
        @SerializedName("icon_url")
        var iconUrl: String
)
