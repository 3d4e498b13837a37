/*
 * Reports Wi-Fi and mobile connectivity as two independent flags, so both can be false.
 */
package tv.focal.base.event

data class EventNetworkChanged(
    val isWifiConnected: Boolean,
    val isMobileConnected: Boolean
)
