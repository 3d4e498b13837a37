package tv.focal.base.domain.wallet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The user's wallet balance in hundredths (12345 is 123.45).
 */
data class Balance(
    @Expose
    @SerializedName("amount")
    var amount: Int = 0
)
