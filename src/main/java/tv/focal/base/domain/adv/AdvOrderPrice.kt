/*
 * Gson-mapped order price: a float total plus a per-shop list of PriceInfo entries, empty when not
 * set.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AdvOrderPrice : Serializable {
    @Expose
    @SerializedName("total_price")
    var totalPrice = 0f

    @Expose
    @SerializedName("shop_price")
    var shopPrice: List<PriceInfo> = mutableListOf()
}
