/*
 * Holds one row of a message center list, either a system message or a conversation, with an
 * unread count capped for display.
 */
package tv.focal.model

import com.avos.avoscloud.im.v2.AVIMConversation

data class MessageCenterModel constructor(
        val isSystemMsg : Boolean,
        var title : String,
        val subTitle : String,
        val unread : Int,
        val iconResId : Int = -1,
        val iconUrl : String? = null,
        val time : String? = null,
        val data : AVIMConversation? = null,
        var userId : Long = 0L,
        var conversationId : String = ""
) {
    /**
     * Counts above 99 show as "99+", so 150 gives "99+" and 7 gives "7".
     */
    val unreadStr:String
        get() = if (unread > 99){
            "99+"
        }else{
            unread.toString()
        }
}
