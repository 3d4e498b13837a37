/*
 * Bridges the LeanCloud instant-messaging SDK to RxJava: openLeanCloud yields the shared chat-kit
 * client, opening it if needed, and the AVIMClient extensions join, create or quit conversations
 * on it. Callback results become Observables that emit one item and complete, or error.
 * filterConversation separately picks the current user's one-to-one chats.
 */
package tv.focal.base.thirdparty.leancloud

import com.avos.avoscloud.im.v2.AVIMClient
import com.avos.avoscloud.im.v2.AVIMConversation
import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback
import io.reactivex.Observable
import tv.focal.base.AppConsts
import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit
import tv.focal.base.util.PackageUtil
import tv.focal.base.util.UserUtil
import tv.focal.base.util.debugToast

/**
 * 只保留当前用户参与的一对一会话，并排除自己和系统账号
 */
fun filterConversation(conversation: AVIMConversation, userName: String): Boolean {
    // Evaluated left to right with short-circuiting, so a rejected name skips both conversation
    // checks.
    return filterUserName(userName) && filterByCreator(conversation) && filterByMember(conversation)
}

private fun filterUserName(name: String): Boolean {
    // An empty name is rejected outright.
    if (name.isNotEmpty()) {
        val user = UserUtil.getInstance()
        // Also rejects the current user's own nickname and the two fixed account names.
        return user.nickName != name && "jubo" != name && "bigbug" != name
    }
    return false
}

private fun filterByCreator(conversation: AVIMConversation): Boolean {
    // Drops conversations created by the fixed account that is also excluded by name above.
    return conversation.creator != "jubo"
}

private fun filterByMember(conversation: AVIMConversation): Boolean {
    var containsSelf = false
    for (id in conversation.members) {
        if (UserUtil.getInstance().uid.toString() == id) {
            containsSelf = true
        }
    }
    // Passes only when the current uid is among exactly two members: [self, other] passes, while
    // [self, a, b] or [a, b] fails.
    return containsSelf && (conversation.members.size == 2)
}

fun openLeanCloud(): Observable<AVIMClient> {
    // Device type 0 logs in by uid; any other value uses the device id.
    val userId = if (AppConsts.sDeviceType == 0) UserUtil.getInstance().uid.toString() else PackageUtil.getDeviceId() // 以朗云为中心的唯一用户ID，甚至可以是设备号
    // The id is fixed when this function runs, but the client lookup and open happen on each
    // subscription.
    return Observable.create { emitter ->
        val client = LCChatKit.getInstance().client
        if (client == null) {
            LCChatKit.getInstance().open(userId, object : AVIMClientCallback() {
                override fun done(client: AVIMClient?, e: AVIMException?) {
                    if (client != null) {
                        emitter.onNext(client)
                        emitter.onComplete()
                    } else {
                        // Falls back to a generic connection error if the callback supplies
                        // neither a client nor an exception.
                        emitter.onError(e ?: Throwable("与LeanCloud服务器连接失败"))
                    }
                }
            })
        } else {
            emitter.onNext(client)
            emitter.onComplete()
        }
    }
}

/**
 * 将指定到会话ID连接到该客户端管理到会话
 */
fun AVIMClient.join(roomId: String): Observable<AVIMConversation> {
    return Observable.create { emitter ->
        val conversation = this.getConversation(roomId, false, false)
        // Emits the conversation only after the join callback reports no error.
        conversation.join(object : AVIMConversationCallback() {
            override fun done(e: AVIMException?) {
                if (e == null) {
                    emitter.onNext(conversation)
                    emitter.onComplete()
                } else {
                    emitter.onError(e)
                }
            }
        })
    }
}

/**
 * 将指定ID到会话从该客户端管理到会话移除
 */
fun AVIMClient.quit(roomId: String) {
    val conversation = this.getConversation(roomId, false, false)
    // Nothing reaches the caller; a failure is only passed to debugToast.
    conversation.quit(object : AVIMConversationCallback() {
        override fun done(e: AVIMException?) {
            if (e != null) {
                debugToast(e.message)
            }
        }
    })
}

fun AVIMClient.createConversation(members: List<String>, nickName: String): Observable<AVIMConversation> {
    return Observable.create { emitter ->
        this.createConversation(members, nickName, null, false, true, object : AVIMConversationCreatedCallback() {
            override fun done(con: AVIMConversation?, e: AVIMException?) {
                if (e == null) {
                    emitter.onNext(con!!)
                    emitter.onComplete()
                } else {
                    emitter.onError(e)
                }
            }
        })
    }
}
