package tv.focal.base.data

/** 指定消息来自哪个页面 */
enum class MessageSourceType(val type: Int) {
    //来自大厅
    FROM_HOME(0),
    //来自客户信息
    FROM_PROFILE(1)
}
