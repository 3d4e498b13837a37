/*
 * Holds one withdrawal as Gson reads it: the amount, time, status text and reason, the payout
 * type, and the bank or account details shown with it.
 */
package tv.focal.base.domain.wallet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One withdrawal. amount is in hundredths; status "audit_fail" means refused (failReason says
 * why); withdrawType 1 bank card, 2 Alipay, otherwise WeChat. month is not read from JSON: the
 * record list sets it on the first record of each month.
 */
data class WithdrawRecord(
    @Expose
    @SerializedName("id")
    var id: String? = null,
    @Expose
    @SerializedName("amount")
    var amount: Int = 0,
    @Expose
    @SerializedName("time")
    var time: String? = null,
    @Expose
    @SerializedName("status")
    var status: String? = null,
    @Expose
    @SerializedName("status_desc")
    var statusDesc: String? = null,
    @Expose
    @SerializedName("fail_reason")
    var failReason: String? = null,
    @Expose
    @SerializedName("withdraw_type")
    var withdrawType: Int = 0,
    @Expose
    @SerializedName("bank_msg")
    var bankMsg: String? = null,
    @Expose
    @SerializedName("bank_branch")
    var bankBranch: String? = null,
    @Expose
    @SerializedName("bank_card_tail")
    var bankCardTail: String? = null,
    @Expose
    @SerializedName("account")
    var account: String? = null
) {
    @Transient
    var month: Int = 0
}
