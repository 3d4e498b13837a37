/*
 * Carries a platform with union and open IDs, icon URL, gender and name, each nullable.
 */
package tv.focal.base.domain.user

data class WithdrawOauth(
        var platform: String?,
        var unionId: String?,
        var openId: String?,
        var iconUrl: String?,
        var gender: String?,
        var name: String?
)
