/*
 * Holds one commission-earning recommendation as Gson reads it: the invitation chain, a phone
 * number, the invitation time as a number, and the income.
 */
package tv.focal.base.domain.recommend

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A recommendation that earned a commission. inviteList holds the names along the chain (one
 * name, or the recommender and the one they recommended); income is in hundredths.
 */
class SuccessfulRecommendResult : Serializable {
    /**
     * Starts as an empty list, so a reply without the key still gives a list to iterate.
     */
    @Expose
    @SerializedName("invite_list")
    var inviteList: List<String> = emptyList()

    @Expose
    @SerializedName("tel")
    var tel: String? = null

    @Expose
    @SerializedName("invite_time")
    var inviteTime: Long = 0

    @Expose
    @SerializedName("income")
    var income: Int = 0
}
