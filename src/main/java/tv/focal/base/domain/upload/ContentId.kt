/*
 * Wraps one numeric content identifier, bound by Gson to the JSON key content_id.
 */
package tv.focal.base.domain.upload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ContentId : Serializable {
    @Expose
    @SerializedName("content_id")
    var contentId: Long = 0
}
