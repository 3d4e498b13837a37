/*
 * Gson-mapped ID card record with status, user id, name, front and back values, ID number and
 * message. Numbers default to 0 and strings to empty when their keys are missing.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class IdCardInfo : Serializable {
    @Expose
    @SerializedName("status")
    var status = 0

    @Expose
    @SerializedName("user_id")
    var userId = 0

    @Expose
    @SerializedName("name")
    var name = ""

    @Expose
    @SerializedName("id_front")
    var front = ""

    @Expose
    @SerializedName("id_back")
    var back = ""

    @Expose
    @SerializedName("id_number")
    var number = ""

    @Expose
    @SerializedName("message")
    var message = ""
}
