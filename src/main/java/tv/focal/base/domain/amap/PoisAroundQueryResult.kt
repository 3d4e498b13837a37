/*
 * Holds the JSON response of a nearby-POI query: status and info codes, the reported count, and
 * the Poi list, which stays null when its key is absent.
 */
package tv.focal.base.domain.amap

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PoisAroundQueryResult : Serializable {
    @Expose
    @SerializedName("status")
    var status: Int = 0
    @Expose
    @SerializedName("info")
    var info: String? = null
    @Expose
    @SerializedName("infocode")
    var infocode: Int = 0
    @Expose
    @SerializedName("count")
    var count: Int = 0
    @Expose
    @SerializedName("pois")
    var pois: List<Poi>? = null
}
