/*
 * Holds a mutable list of channel ids in a single field.
 */
package tv.focal.base.http.api

import java.util.ArrayList

data class ChannelIds(
    var channel_ids: ArrayList<Long>
)
