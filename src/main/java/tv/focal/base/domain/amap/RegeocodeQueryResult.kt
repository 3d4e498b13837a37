/*
 * Holds a reverse-geocode JSON response: status, info and infocode beside the nested Regeocode,
 * which stays null when that key is absent.
 */
package tv.focal.base.domain.amap

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RegeocodeQueryResult : Serializable {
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
    @SerializedName("regeocode")
    var regeocode: Regeocode? = null
}
