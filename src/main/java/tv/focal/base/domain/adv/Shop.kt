/*
 * Holds one shop record decoded by Gson, where several keys also accept alternate names, for
 * example either shop_id or id. It is passed between components as a Serializable or a Parcelable.
 * Identity is the id alone: hashCode and the Shop branch of equals both use only id. Hash sets and
 * maps therefore treat two shops with the same id as one entry, even if they differ in selection
 * or price.
 */
package tv.focal.base.domain.adv

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Shop() : Serializable, Parcelable {

    @Expose
    @SerializedName("shop_id", alternate = ["id"])
    var id: Long = 0

    @Expose
    @SerializedName("shop_name", alternate = ["name"])
    var name: String? = null

    @Expose
    @SerializedName("screen_number")
    var screenNumber: Long = 0

    @Expose
    @SerializedName("lng")
    var lng: Double = 0.0

    @Expose
    @SerializedName("lat")
    var lat: Double = 0.0

    @Expose
    @SerializedName("industry_type")
    var type: Int = 0

    @Expose
    @SerializedName("industry_name")
    var industryName: String = ""

    @Expose
    @SerializedName("industry_icon")
    var industryIcon: String = ""

    @Expose
    @SerializedName("is_today_available")
    var isTodayAvailable: Boolean = true

    @Expose
    @SerializedName("distance")
    var distance: Float = 0F

    @Expose
    @SerializedName("cbd", alternate = ["cbd_name"])
    var cbd: String = ""

    @Expose
    @SerializedName("price")
    var price: Float = 0F

    @Expose
    @SerializedName("discount_price")
    var discountPrice: Float = 0F

    @Expose
    @SerializedName("fail_msg")
    var mockMsg: String = ""

    @Expose
    @SerializedName("is_mock")
    var isMock: Boolean = false

    var isSelected: Boolean = false

    /**
     * Reads fields in the same order as writeToParcel: id, name, mockMsg, screenNumber, lng, lat,
     * type, and so on. Each Boolean comes back from one byte, and any nonzero byte means true.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString()
        mockMsg = parcel.readString()
        screenNumber = parcel.readLong()
        lng = parcel.readDouble()
        lat = parcel.readDouble()
        type = parcel.readInt()
        industryName = parcel.readString()
        industryIcon = parcel.readString()
        isTodayAvailable = parcel.readByte() != 0.toByte()
        distance = parcel.readFloat()
        cbd = parcel.readString()
        price = parcel.readFloat()
        discountPrice = parcel.readFloat()
        isSelected = parcel.readByte() != 0.toByte()
        isMock = parcel.readByte() != 0.toByte()
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (other === this) {
            return true
        }

        if (other is CBD) {
            if (id == (other as Shop).id) {
                return true;
            }

        }

        // For example, two Shop objects with id 42 are equal even if one has isSelected true and
        // the other false. This matches hashCode, which hashes id only.
        if (other is Shop) {
            return if (id == other.id) {
                true;
            } else {
                false;
            }
        }
        return false
    }

    /**
     * Booleans are stored as one byte, 1 or 0, because the parcel is written through writeByte
     * here. isSelected and isMock are the last two bytes, in that order. Any added field needs the
     * same position in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(mockMsg)
        parcel.writeLong(screenNumber)
        parcel.writeDouble(lng)
        parcel.writeDouble(lat)
        parcel.writeInt(type)
        parcel.writeString(industryName)
        parcel.writeString(industryIcon)
        parcel.writeByte(if (isTodayAvailable) 1 else 0)
        parcel.writeFloat(distance)
        parcel.writeString(cbd)
        parcel.writeFloat(price)
        parcel.writeFloat(discountPrice)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isMock) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Shop> {
        override fun createFromParcel(parcel: Parcel): Shop {
            return Shop(parcel)
        }

        override fun newArray(size: Int): Array<Shop?> {
            return arrayOfNulls(size)
        }
    }
}
