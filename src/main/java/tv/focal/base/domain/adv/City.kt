/*
 * City record filled by Gson and passed as Parcelable or Serializable. writeToParcel and the
 * Parcel constructor handle code, name, longitude and latitude in the same order, and equality
 * looks only at cityCode.
 */
package tv.focal.base.domain.adv

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class City() : Serializable, Parcelable {
    @Expose
    @SerializedName("city_code")
    var cityCode: String? = null

    @Expose
    @SerializedName("city")
    var city: String? = null

    @Expose
    @SerializedName("lng")
    var lng: Double = 0.0

    @Expose
    @SerializedName("lat")
    var lat: Double = 0.0

    /**
     * Not written to the parcel, so a City rebuilt from a Parcel always starts unselected.
     */
    var isSelected: Boolean = false

    constructor(parcel: Parcel) : this() {
        cityCode = parcel.readString()
        city = parcel.readString()
        lng = parcel.readDouble()
        lat = parcel.readDouble()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cityCode)
        parcel.writeString(city)
        parcel.writeDouble(lng)
        parcel.writeDouble(lat)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Cities with the same code are equal whatever their names or coordinates, and two null codes
     * also match.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other === this) {
            return true
        }
        if (other is City) {
            return cityCode == other.cityCode
        }
        return false
    }

    companion object CREATOR : Parcelable.Creator<City> {
        override fun createFromParcel(parcel: Parcel): City {
            return City(parcel)
        }

        override fun newArray(size: Int): Array<City?> {
            return arrayOfNulls(size)
        }
    }
}
