package tv.focal.base.event

import tv.focal.base.domain.channel.Channel

//移除频道
data class EventRemoveChannel(val channel: Channel)
