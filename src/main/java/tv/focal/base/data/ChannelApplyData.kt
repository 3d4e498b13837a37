/*
 * Mutable holder for a channel application, from identity and description to contact details and
 * location.
 */
package tv.focal.base.data

import tv.focal.base.domain.amap.Poi

class ChannelApplyData {
    var channelId = 0
    var channelType: String? = null
    var channelIcon: String? = null
    var channelName: String? = null
    var channelDesc: String? = null
    var isAllowBarrage = false
    var personInCharge: String? = null
    var contactNumber: String? = null
    var address: String? = null
    var channelPoi: Poi? = null
    var keywords: List<String>? = null
    /**
     * Coordinates default to 0, so an unset position reads as 0,0.
     */
    var longitude = 0f
    var latitude = 0f
}
