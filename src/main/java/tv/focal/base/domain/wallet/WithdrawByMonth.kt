/*
 * Groups one month's withdrawal records under the keys month and data. A missing key leaves 0 or
 * an empty list.
 */
package tv.focal.base.domain.wallet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WithdrawByMonth(
    @Expose
    @SerializedName("month")
    var month: Int = 0,
    @Expose
    @SerializedName("data")
    var records: List<WithdrawRecord> = emptyList()
)
