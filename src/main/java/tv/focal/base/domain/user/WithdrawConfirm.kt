/*
 * Groups a withdrawal amount, account icon and name, withdrawal type, and an Alipay account that
 * defaults to empty.
 */
package tv.focal.base.domain.user

data class WithdrawConfirm(var amount: Float = 0f,
                           var iconUrl: String?,
                           var accountName: String?,
                           var withdrawType: String,
                           var alipayAccount: String = ""
)
