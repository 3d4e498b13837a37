/*
 * Wraps the pois list nested under the regeocode object of a reverse-geocode response.
 */
package tv.focal.base.domain.amap

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Regeocode : Serializable {
    @Expose
    @SerializedName("pois")
    var pois: List<Poi>? = null
}
