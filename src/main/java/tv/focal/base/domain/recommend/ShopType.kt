/*
 * Holds one industry type read by Gson. toString gives an empty string when the name is null, so a
 * list that prints its items never shows the word null.
 */
package tv.focal.base.domain.recommend

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A shop (industry) type a recommended shop can have.
 */
class ShopType : Serializable {
    @Expose
    @SerializedName("name")
    var name: String? = null

    /**
     * Stays 0 when the key is absent.
     */
    @Expose
    @SerializedName("industry_type")
    var type: Int = 0

    /**
     * The picker wheel shows each item's text, which is the name.
     */
    override fun toString(): String = name ?: ""
}
