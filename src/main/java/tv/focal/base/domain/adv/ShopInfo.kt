/*
 * Describes one shop with its industry, contact details, location and screens. Gson reads it from
 * JSON, and as a Parcelable it can pass between Android components. The parcel constructor and
 * writeToParcel must handle the fields in exactly the same order, because a Parcel is read back in
 * sequence with no keys. A new field must go at the matching position in both. CREATOR is the
 * companion Android uses to rebuild instances.
 */
package tv.focal.base.domain.adv

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ShopInfo : Serializable, Parcelable {

    @Expose
    @SerializedName("industry_name")
    var industryName: String = ""
    @Expose
    @SerializedName("industry_icon")
    var industryIcon: String = ""

    /**
     * Nullable because a null list written with writeTypedList comes back as null from
     * createTypedArrayList.
     */
    @Expose
    @SerializedName("screens")
    var screens: List<ScreenInfo>? = ArrayList()

    @Expose
    @SerializedName("id")
    var id: Long = 0

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("screen_number")
    var screenNumber: Int = 0

    @Expose
    @SerializedName("tel")
    var tel: String? = null

    @Expose
    @SerializedName("lng")
    var lng: Double = 0.toDouble()

    @Expose
    @SerializedName("lat")
    var lat: Double = 0.toDouble()

    @Expose
    @SerializedName("industry_type")
    var type: Int = 0

    @Expose
    @SerializedName("addr")
    var addr: String? = null


    constructor()

    constructor(parcel: Parcel): this() {
        id = parcel.readLong()
        name = parcel.readString()
        screenNumber = parcel.readInt()
        tel = parcel.readString()
        lng = parcel.readDouble()
        lat = parcel.readDouble()
        type = parcel.readInt()
        addr = parcel.readString()
        industryIcon = parcel.readString()
        industryName = parcel.readString()
        // ScreenInfo.CREATOR rebuilds each screen entry, mirroring the writeTypedList call that
        // ends writeToParcel.
        screens = parcel.createTypedArrayList(ScreenInfo.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(screenNumber)
        parcel.writeString(tel)
        parcel.writeDouble(lng)
        parcel.writeDouble(lat)
        parcel.writeInt(type)
        parcel.writeString(addr)
        parcel.writeString(industryIcon)
        parcel.writeString(industryName)
        parcel.writeTypedList(screens)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopInfo> {
        override fun createFromParcel(parcel: Parcel): ShopInfo {
            return ShopInfo(parcel)
        }

        override fun newArray(size: Int): Array<ShopInfo?> {
            return arrayOfNulls(size)
        }
    }
}
