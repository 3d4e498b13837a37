package tv.focal.base.domain.wallet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A bank card used for an earlier withdrawal. The keys are those the withdraw request sends.
 */
data class WithdrawBank(
    @Expose
    @SerializedName("bank_name")
    var bankName: String? = null,
    @Expose
    @SerializedName("bank_branch")
    var bankBranch: String? = null,
    @Expose
    @SerializedName("card_number")
    var bankCardNumber: String? = null,
    @Expose
    @SerializedName("full_name")
    var fullName: String? = null
)
