/*
 * Holds one record decoded by Gson from JSON, including a list of ScreenVideo entries, and lets it
 * travel between Android components as a Serializable or a Parcelable. The parcel constructor and
 * writeToParcel must handle the same fields in the same order. The video list is written with
 * writeTypedList and rebuilt through ScreenVideo.CREATOR, so each video's own parcel layout sits
 * inside this one.
 */
package tv.focal.base.domain.adv

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ScreenInfo() : Serializable, Parcelable {
    @Expose
    @SerializedName("id")
    var id: String = ""
    @Expose
    @SerializedName("comment")
    var comment: String = ""
    @Expose
    @SerializedName("model_name")
    var modelName: String = ""

    // 视频信息
    @Expose
    @SerializedName("baping_contents")
    var screenVideos: MutableList<ScreenVideo> = ArrayList()

    // 屏幕所属商铺id
    @Expose
    @SerializedName("shop_id")
    var shopId: Long = 0L

    @Expose
    @SerializedName("model")
    var model: Int = 0

    /**
     * Reached through CREATOR.createFromParcel. It starts from the defaults set by the primary
     * constructor, then overwrites each field in write order. readTypedList fills the empty
     * ArrayList that screenVideos already holds.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        shopId = parcel.readLong()
        comment = parcel.readString()
        model = parcel.readInt()
        modelName = parcel.readString()
        parcel.readTypedList(screenVideos, ScreenVideo.CREATOR)
    }

    /**
     * Parcel layout is id, shopId, comment, model, modelName, screenVideos. Add new fields to both methods at
     * the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(shopId)
        parcel.writeString(comment)
        parcel.writeInt(model)
        parcel.writeString(modelName)
        parcel.writeTypedList(screenVideos)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScreenInfo> {
        override fun createFromParcel(parcel: Parcel): ScreenInfo {
            return ScreenInfo(parcel)
        }

        override fun newArray(size: Int): Array<ScreenInfo?> {
            return arrayOfNulls(size)
        }
    }


}
