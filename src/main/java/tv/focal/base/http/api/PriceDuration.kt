/*
 * Pairs a shop id with a display duration in a mutable data class.
 */
package tv.focal.base.http.api

data class PriceDuration(var shop_id: Long, var display_duration: Int)
