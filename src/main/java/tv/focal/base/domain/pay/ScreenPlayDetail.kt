/*
 * Pairs a screen's id and name with its expected and actual play time.
 */
package tv.focal.base.domain.pay

data class ScreenPlayDetail(
        var screenId: String = "",
        var screenName: String = "",
        var expectedPlayTime: Long = 0,
        var actualPlayTime: Long = 0
)
