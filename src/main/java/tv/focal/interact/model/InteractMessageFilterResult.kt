/*
 * Holds the result of a server-side check on a media message, filled in by Gson from the JSON
 * fields named in each annotation. isFine treats an action of 1 as acceptable. getResultUrl picks
 * which of the two returned addresses to use.
 */
package tv.focal.interact.model

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InteractMessageFilterResult : Serializable {
    /**
     * if 1, then it's fine.
     */
    @Expose @SerializedName("action") var action = 0
    @Expose @SerializedName("content_type") var contentType: String? = null
    @Expose @SerializedName("url") var url: String? = null
    @Expose @SerializedName("user_id") var userId: String? = null
    @Expose @SerializedName("ld_url") var ldUrl: String? = null
    @Expose @SerializedName("msg") var msg: String? = null
    @Expose @SerializedName("unique_token") var uniqueToken: String? = null

    val isFine: Boolean
        get() = action == 1

    fun getResultUrl(): String? {
        // TextUtils.isEmpty is true for both null and "", so url is used in either case; if ldUrl
        // is "a" and url is "b", "a" is returned.
        return if (TextUtils.isEmpty(this.ldUrl)) this.url else this.ldUrl
    }

    companion object {
        const val CONTENT_IMAGE = "image"
        const val CONTENT_VIDEO = "video"
        const val CONTENT_AUDIO = "voice"
    }
}
