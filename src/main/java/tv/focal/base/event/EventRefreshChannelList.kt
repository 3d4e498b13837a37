package tv.focal.base.event

//刷新频道列表
data class EventRefreshChannelList(val refresh: Boolean = true)
