/*
 * Holds an ad order's price, display duration, optional shop and two quantum strings, and makes it
 * Parcelable so it can cross a Parcel. CREATOR rebuilds instances through the parcel constructor,
 * which reads fields back in the order writeToParcel wrote them.
 */
package tv.focal.adv.data

import android.os.Parcel
import android.os.Parcelable
import tv.focal.base.domain.adv.Shop

class AdvTransactOrder() : Parcelable {
    var price = 0f
    var display_duration = 0
    var shop: Shop? = null
    var timeQuantum = ""
    var dayQuantum = ""

    /**
     * Reads must follow the write order exactly (float, int, shop, then the two strings), or every
     * later field is shifted.
     */
    constructor(parcel: Parcel) : this() {
        price = parcel.readFloat()
        display_duration = parcel.readInt()
        shop = parcel.readParcelable(Shop::class.java.classLoader)
        timeQuantum = parcel.readString()!!
        dayQuantum = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(price)
        parcel.writeInt(display_duration)
        parcel.writeParcelable(shop, flags)
        parcel.writeString(timeQuantum)
        parcel.writeString(dayQuantum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdvTransactOrder> {
        override fun createFromParcel(parcel: Parcel): AdvTransactOrder {
            return AdvTransactOrder(parcel)
        }

        override fun newArray(size: Int): Array<AdvTransactOrder?> {
            return arrayOfNulls(size)
        }
    }
}
