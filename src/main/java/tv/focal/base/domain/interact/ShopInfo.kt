/*
 * Holds one shop's details, filled by Gson from the JSON keys named in each @SerializedName. It
 * can be passed between Android components either as Serializable or as a Parcel. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order and type.
 */
package tv.focal.base.domain.interact

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ShopInfo() : Serializable, Parcelable {

    @Expose
    @SerializedName("id")
    var id: Long = 0

    @Expose
    @SerializedName("user_id")
    var userId: Long = 0

    @Expose
    @SerializedName("shop_name")
    var name = ""

    @Expose
    @SerializedName("distance")
    var distance = 0

    /**
     * Filled from the JSON key enable_hd, whatever the property name suggests.
     */
    @Expose
    @SerializedName("enable_hd")
    var hot = false

    @Expose
    @SerializedName("cover")
    var cover = ""

    @Expose
    @SerializedName("desc")
    var desc = ""

    @Expose
    @SerializedName("shop_addr")
    var address = ""

    @Expose
    @SerializedName("lng")
    var lng = 0.0

    @Expose
    @SerializedName("lat")
    var lat = 0.0

    @Expose
    @SerializedName("owner_name")
    var ownerName = ""

    @Expose
    @SerializedName("owner_tel")
    var ownerTel = ""

    @Expose
    @SerializedName("msg_play_times")
    var msgPlayTimes = 0

    @Expose
    @SerializedName("picture")
    var picture = listOf<String>()


    /**
     * Reads each field in exactly the order and type that writeToParcel wrote it. Adding, removing
     * or reordering a field in one method without the other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        userId = parcel.readLong()
        name = parcel.readString()
        distance = parcel.readInt()
        // The flag travels as one byte: 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        hot = parcel.readByte() != 0.toByte()
        cover = parcel.readString()
        desc = parcel.readString()
        address = parcel.readString()
        lng = parcel.readDouble()
        lat = parcel.readDouble()
        ownerName = parcel.readString()
        ownerTel = parcel.readString()
        msgPlayTimes = parcel.readInt()
        picture = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(userId)
        parcel.writeString(name)
        parcel.writeInt(distance)
        parcel.writeByte(if (hot) 1 else 0)
        parcel.writeString(cover)
        parcel.writeString(desc)
        parcel.writeString(address)
        parcel.writeDouble(lng)
        parcel.writeDouble(lat)
        parcel.writeString(ownerName)
        parcel.writeString(ownerTel)
        parcel.writeInt(msgPlayTimes)
        parcel.writeStringList(picture)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelable objects, so the
     * companion must keep this name.
     */
    companion object CREATOR : Parcelable.Creator<ShopInfo> {
        override fun createFromParcel(parcel: Parcel): ShopInfo {
            return ShopInfo(parcel)
        }

        override fun newArray(size: Int): Array<ShopInfo?> {
            return arrayOfNulls(size)
        }
    }
}
