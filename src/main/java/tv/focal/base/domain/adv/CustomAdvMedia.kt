/*
 * Describes one ad media item from JSON, with its URLs, name, cover, size, duration and type, plus
 * a local selection flag. It can be passed as Parcelable: the Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so adding a field means changing both. videoUrl
 * picks the HD address when one is present, and landscapeVideo classifies the item by its pixel
 * size.
 */
package tv.focal.base.domain.adv

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CustomAdvMedia() : Serializable, Parcelable {
    @Expose
    @SerializedName("ad_url")
    var url: String = ""

    @Expose
    @SerializedName("ad_hd_url")
    var ad_hd_url: String = ""

    @Expose
    @SerializedName("created_at")
    var created_at: String = ""

    @Expose
    @SerializedName("name")
    var name: String = ""

    @Expose
    @SerializedName("cover")
    var cover: String = ""

    @Expose
    @SerializedName("id")
    var id: Long = 0

    @Expose
    @SerializedName("ad_duration")
    var duration: Long = 0

    @Expose
    @SerializedName("width")
    var width: Int = 0

    @Expose
    @SerializedName("height")
    var height: Int = 0

    @Expose
    @SerializedName("resource_type")
    var type: Int = 0

    var selected: Boolean = false

    /**
     * A square item, where width equals height, is not landscape, while 1920x1080 is.
     */
    val landscapeVideo: Boolean get() = width > height

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        // These strings are written from non-null fields, so the !! holds for parcels produced by
        // writeToParcel.
        url = parcel.readString()!!
        created_at = parcel.readString()!!
        duration = parcel.readLong()
        name = parcel.readString()!!
        cover = parcel.readString()!!
        width = parcel.readInt()
        height = parcel.readInt()
        type = parcel.readInt()
        selected = parcel.readByte() != 0.toByte()
    }

    /**
     * ad_hd_url is not parcelled, so after a Parcel round trip it is empty and this returns url.
     */
    val videoUrl: String get() = if (ad_hd_url.isEmpty()) url else ad_hd_url

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(url)
        parcel.writeString(created_at)
        parcel.writeLong(duration)
        parcel.writeString(name)
        parcel.writeString(cover)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(type)
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomAdvMedia> {
        override fun createFromParcel(parcel: Parcel): CustomAdvMedia {
            return CustomAdvMedia(parcel)
        }

        override fun newArray(size: Int): Array<CustomAdvMedia?> {
            return arrayOfNulls(size)
        }
    }
}
