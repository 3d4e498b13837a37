/*
 * Area record filled by Gson that can be passed between Android components as Serializable or
 * Parcelable. The Parcel constructor reads fields in the same order writeToParcel writes them, and
 * equality compares only id.
 */
package tv.focal.base.domain.adv

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CBD() : Serializable, Parcelable {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("district")
    var district: String? = null

    @Expose
    @SerializedName("shop_count")
    var shopCount: Int = 0

    var isSelected: Boolean = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        district = parcel.readString()
        shopCount = parcel.readInt()
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(district)
        parcel.writeInt(shopCount)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two instances with null ids count as equal, because the id comparison is null-safe.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other === this) {
            return true
        }
        if (other is CBD) {
            return id == other.id
        }
        return false
    }

    companion object CREATOR : Parcelable.Creator<CBD> {
        override fun createFromParcel(parcel: Parcel): CBD {
            return CBD(parcel)
        }

        override fun newArray(size: Int): Array<CBD?> {
            return arrayOfNulls(size)
        }
    }
}
