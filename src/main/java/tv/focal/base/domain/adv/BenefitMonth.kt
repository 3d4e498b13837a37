/*
 * Gson-mapped month range with begin and end Long values and a Long total screen income, each 0
 * when its key is missing.
 */
package tv.focal.base.domain.adv

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BenefitMonth : Serializable {
    @Expose
    @SerializedName("month_begin")
    var monthBegin: Long = 0

    @Expose
    @SerializedName("month_end")
    var monthEnd: Long = 0

    @Expose
    @SerializedName("screen_total_income")
    var screenTotalIncome: Long = 0
}
