/*
 * Holds a parsed shop listing: the overall shop count next to the Shop list returned with it, both
 * empty by default.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ShopContent : Serializable {
    @Expose
    @SerializedName("total_shop_count")
    var totalShopCount: Int = 0

    @Expose
    @SerializedName("shop")
    var shop: List<Shop> = ArrayList()

}
