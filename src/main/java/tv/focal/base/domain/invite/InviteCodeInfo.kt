/*
 * Holds invite-code settings parsed by Gson from JSON. The nullable string fields stay null when
 * their keys are absent.
 */
package tv.focal.base.domain.invite

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class InviteCodeInfo : Serializable {
    @Expose
    @SerializedName("id")
    var id = 0

    @Expose
    @SerializedName("invite_link")
    var inviteLink: String? = null

    /**
     * Read from the JSON key need_invite, and false when that key is absent.
     */
    @Expose
    @SerializedName("need_invite")
    var isInviteNeeded = false

    @Expose
    @SerializedName("platform")
    var platform: String? = null

    @Expose
    @SerializedName("version")
    var versionName: String? = null
}
