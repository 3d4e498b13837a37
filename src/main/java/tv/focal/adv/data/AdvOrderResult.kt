/*
 * Holds whether an ad order succeeded and its order type, which defaults to AdvOrderType.DEFAULT.
 */
package tv.focal.adv.data

import tv.focal.base.data.AdvOrderType

data class AdvOrderResult(val successful: Boolean,val orderType:AdvOrderType = AdvOrderType.DEFAULT)
