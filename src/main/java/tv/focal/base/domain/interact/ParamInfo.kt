/*
 * Immutable data holder of an action and several ids; only chatroom_id is optional and defaults to
 * null.
 */
package tv.focal.base.domain.interact

data class ParamInfo(
        val action: Int,
        val content_id: Int,
        val shop_id: Int,
        val coupons_type: Int,
        val receive_shop_id: Int,
        val chatroom_id: String? = null
)
