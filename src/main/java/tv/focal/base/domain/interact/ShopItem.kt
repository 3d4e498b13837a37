/*
 * Holds one shop record as mapped by Gson from JSON. It has a wider set of keys than ShopInfo,
 * such as fixed_phone and industry, and it implements only Serializable, not Parcelable.
 */
package tv.focal.base.domain.interact

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ShopItem : Serializable {
    @Expose
    @SerializedName("id")
    var id: Long = 0

    @Expose
    @SerializedName("user_id")
    var userId: Long = 0

    @Expose
    @SerializedName("shop_name")
    var shopName = ""

    @Expose
    @SerializedName("shop_addr")
    var shopAddr = ""

    @Expose
    @SerializedName("lat")
    var lat = 0.0

    @Expose
    @SerializedName("lng")
    var lng = 0.0

    @Expose
    @SerializedName("owner_name")
    var ownerName = ""

    @Expose
    @SerializedName("owner_tel")
    var ownerTel = ""

    @Expose
    @SerializedName("fixed_phone")
    var fixedPhone = ""

    @Expose
    @SerializedName("industry")
    var industry = ""

    @Expose
    @SerializedName("picture")
    var picture: List<String> = ArrayList()

    @Expose
    @SerializedName("desc")
    var desc = ""

    @Expose
    @SerializedName("enable_hd")
    var enableHd = true

    @Expose
    @SerializedName("msg_play_times")
    var msgPlayTimes = 0

    var selected = false
}
