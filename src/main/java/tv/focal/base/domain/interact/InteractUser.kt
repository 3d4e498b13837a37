/*
 * Maps a user JSON object for Gson. The class has a no-arg constructor, so a missing key leaves
 * its field at the default 0 or empty string.
 */
package tv.focal.base.domain.interact

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class InteractUser : Serializable {
    @Expose
    @SerializedName("user_id")
    var id: Long = 0

    @Expose
    @SerializedName("sex")
    var sex: Int = 0

    @Expose
    @SerializedName("name")
    var name: String = ""

    @Expose
    @SerializedName("avatar")
    var avatar: String = ""

    @Expose
    @SerializedName("intro")
    var intro: String = ""
}
