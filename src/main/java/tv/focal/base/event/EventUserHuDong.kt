package tv.focal.base.event

//用户进入互动区间
data class EventUserHuDong(
        val userId : Int,
        val userName: String,
        val userAvatar: String,
        val enterHuDong: Boolean
)
