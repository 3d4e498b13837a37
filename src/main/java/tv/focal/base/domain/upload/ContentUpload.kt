/*
 * Describes one piece of uploaded content: pixel width and height, tag, title, URL and display
 * duration, each mapped to a snake_case JSON key.
 */
package tv.focal.base.domain.upload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ContentUpload : Serializable {
    @Expose
    @SerializedName("width")
    var width: Int = 0
    @Expose
    @SerializedName("height")
    var height: Int = 0
    @Expose
    @SerializedName("tag")
    var tag: String? = null
    @Expose
    @SerializedName("title")
    var title: String? = null
    @Expose
    @SerializedName("url")
    var url: String? = null
    /**
     * Stays 0 when the key is absent, like width and height.
     */
    @Expose
    @SerializedName("display_duration")
    var displayDuration: Long = 0
}
