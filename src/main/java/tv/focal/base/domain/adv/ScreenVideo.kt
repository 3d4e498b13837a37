/*
 * Holds one entry of a content list, decoded by Gson from JSON, and is parcelled either alone or
 * inside ScreenInfo's typed list. Fields go into the parcel as contentId, cover, adUrl,
 * resourceType. The parcel constructor reads them back in that same order, so a new field must be
 * added at the same position in both.
 */
package tv.focal.base.domain.adv

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ScreenVideo() : Serializable, Parcelable {
    @Expose
    @SerializedName("ad_url")
    var adUrl: String = ""
    @Expose
    @SerializedName("cover")
    var cover: String = ""
    @Expose
    @SerializedName("content_id")
    var contentId: Long = 0
    @Expose
    @SerializedName("resource_type")
    var resourceType: Int = 0

    /**
     * Used by CREATOR and by ScreenInfo's readTypedList. It reads values in the exact order that
     * writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        contentId = parcel.readLong()
        cover = parcel.readString()
        adUrl = parcel.readString()
        resourceType = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(contentId)
        parcel.writeString(cover)
        parcel.writeString(adUrl)
        parcel.writeInt(resourceType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScreenVideo> {
        override fun createFromParcel(parcel: Parcel): ScreenVideo {
            return ScreenVideo(parcel)
        }

        override fun newArray(size: Int): Array<ScreenVideo?> {
            return arrayOfNulls(size)
        }
    }


}
