/*
 * Groups per-screen IncomeInfo entries with a monthly income figure; the list stays null when the
 * JSON omits it.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ScreenBenefit : Serializable {
    @Expose
    @SerializedName("screen_income_list")
    var screenIncomeList: MutableList<IncomeInfo>? = null

    @Expose
    @SerializedName("screen_month_income")
    var screenMonthIncome = 0L
}
