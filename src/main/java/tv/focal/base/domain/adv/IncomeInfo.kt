/*
 * Carries one screen's income entry, read by Gson from snake_case keys; a missing key leaves the
 * income at 0 and the strings empty.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IncomeInfo : Serializable {


    @Expose
    @SerializedName("screen_income")
    var screenIncome = 0L

    @Expose
    @SerializedName("screen_id")
    var screenId = ""

    @Expose
    @SerializedName("screen_comment")
    var screenComment = ""

}
