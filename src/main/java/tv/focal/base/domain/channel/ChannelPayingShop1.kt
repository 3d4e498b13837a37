/*
 * Gson bean that holds ShopInfo entries and a shop count in private fields with no accessors,
 * which Gson sets by reflection.
 */
package tv.focal.base.domain.channel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import tv.focal.base.domain.interact.ShopInfo

class ChannelPayingShop1 : Serializable {
    @Expose
    @SerializedName("shops")
    private var shops: List<ShopInfo> = mutableListOf()
    @Expose
    @SerializedName("shop_number")
    private var shopNumber: Int = 0
}
