/*
 * Gson-mapped holder for one float price, read from the "price" key and 0 when absent.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AdvExclusiveOrderPrice : Serializable {
    @Expose
    @SerializedName("price")
    var price = 0f
}
