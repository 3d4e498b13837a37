/*
 * Carries a place's name, address and coordinates, each bound by Gson to the JSON key named beside
 * it.
 */
package tv.focal.base.domain.recommend

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AddrDetails : Serializable {
    @Expose
    @SerializedName("name")
    var name: String = ""

    @Expose
    @SerializedName("address")
    var address: String = ""

    /**
     * Nullable, so an explicit JSON null replaces the 0.0 default.
     */
    @Expose
    @SerializedName("lng")
    var lng: Double? = 0.0

    @Expose
    @SerializedName("lat")
    var lat: Double? = 0.0
}
