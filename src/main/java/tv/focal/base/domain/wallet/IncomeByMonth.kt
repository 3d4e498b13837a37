/*
 * Groups the income entries of one month, read from the keys month and data. Because every
 * parameter has a default, a missing data key gives an empty list.
 */
package tv.focal.base.domain.wallet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import tv.focal.base.domain.channel.IncomeDetail

data class IncomeByMonth(
    @Expose
    @SerializedName("month")
    var month: Int = 0,
    @Expose
    @SerializedName("data")
    var incomeDetailBeanList: List<IncomeDetail> = emptyList()
)
