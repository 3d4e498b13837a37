/*
 * Immutable snapshot of whether the network is connected, plus its type code.
 */
package tv.focal.base.data

class NetworkConnectionState(val connected: Boolean, val networkType: Int)
