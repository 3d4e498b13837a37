/*
 * Maps one point-of-interest JSON object to a Serializable bean that Gson fills by serialized key,
 * and derives float coordinates from its comma-separated location string. Both coordinate getters
 * re-split location on each read and need it to be non-null.
 */
package tv.focal.base.domain.amap

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Poi : Serializable {
    @Expose
    @SerializedName("id")
    var id: String? = null
    @Expose
    @SerializedName("name")
    var name: String? = null
    @Expose
    @SerializedName("type")
    var type: String? = null
    @Expose
    @SerializedName("direction")
    var direction: String? = null
    @Expose
    @SerializedName("distance")
    var distance: Float = 0.toFloat()
    @Expose
    @SerializedName("location")
    var location: String? = null
    @Expose
    @SerializedName("address")
    var address: String? = null

    /**
     * Uses the second part of location, so "120.1,30.2" gives 30.2; an empty location splits to no
     * parts and falls back to the fixed pair below.
     */
    val latitude: Float
        get() {
            var location = this.location!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (location.isEmpty()) {
                location = "116.402544,39.928216".split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            }
            return java.lang.Float.parseFloat(location[1])
        }

    val longitude: Float
        get() {
            // Uses the first part of the same split, so "120.1,30.2" gives 120.1.
            var log = this.location!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (log.isEmpty()) {
                log = "116.402544,39.928216".split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            }
            return java.lang.Float.parseFloat(log[0])
        }
}
