/*
 * Pairs a shop ID with a price; both are required at construction.
 */
package tv.focal.base.domain.adv

data class PriceInfo(var shop_id: Long, var price: Float)
