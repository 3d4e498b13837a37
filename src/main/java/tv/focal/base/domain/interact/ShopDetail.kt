/*
 * Maps a shop JSON object for Gson into a Serializable bean with ids, channel, distance, a hot
 * flag, screen count, text fields and photo strings. A missing key keeps its default: 0, false, an
 * empty string or an empty photo list.
 */
package tv.focal.base.domain.interact

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ShopDetail : Serializable {
    @Expose
    @SerializedName("channel_id")
    var channelId: Long = 0
    /**
     * This distance is an Int, unlike the Float distance in Poi.
     */
    @Expose
    @SerializedName("distance")
    var distance: Int = 0
    @Expose
    @SerializedName("hot")
    var hot: Boolean = false

    @Expose
    @SerializedName("id")
    var id: Long = 0

    @Expose
    @SerializedName("screen_number")
    var screenNumber: Int = 0

    @Expose
    @SerializedName("name")
    var name: String = ""

    @Expose
    @SerializedName("address")
    var address: String = ""

    @Expose
    @SerializedName("cover")
    var cover: String = ""

    @Expose
    @SerializedName("desc")
    var desc: String = ""

    @Expose
    @SerializedName("photos")
    var photos: List<String> = mutableListOf()
}
