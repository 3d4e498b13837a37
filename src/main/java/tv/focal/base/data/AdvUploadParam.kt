/*
 * Carries an uploaded ad's duration, URL, name, height and width between Android components
 * through a Parcel.
 */
package tv.focal.base.data

import android.os.Parcel
import android.os.Parcelable

data class AdvUploadParam(
    var adDuration: Long = 0,
    var adUrl: String = "",
    var name: String= "",
    var height: Int = 0,
    var width: Int = 0
) : Parcelable {
    /**
     * Declared outside the primary constructor, so type is left out of equals, hashCode, copy and
     * the parcel, and reads back as 0 after unparcelling.
     */
    var type: Int = 0

    /**
     * Reads the fields in the same order writeToParcel writes them; the !! relies on both strings
     * having been written from non-null properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(adDuration)
        parcel.writeString(adUrl)
        parcel.writeString(name)
        parcel.writeInt(height)
        parcel.writeInt(width)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Android can find the creator field when it rebuilds the object from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AdvUploadParam> {
        override fun createFromParcel(parcel: Parcel): AdvUploadParam = AdvUploadParam(parcel)

        override fun newArray(size: Int): Array<AdvUploadParam?> = arrayOfNulls(size)
    }
}
