/*
 * Supplies the message centre screen: a timestamp format for list items, mappers that turn
 * system-message responses into an unread count and a preview title, and a view model that exposes
 * refresh state and the item list as LiveData. requestConversationList runs the loading task in
 * the view model's coroutine scope and, on any exception, clears the refreshing flag and shows a
 * debug toast. Each suspend helper wraps one callback-based chat SDK call in suspendCoroutine. It
 * resumes with a fallback value instead of an exception, so a coroutine can await them one after
 * another.
 */
package tv.focal.viewmodel

import android.app.Application
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import androidx.lifecycle.MutableLiveData
import com.avos.avoscloud.AVCallback
import com.avos.avoscloud.AVException
import com.avos.avoscloud.im.v2.AVIMConversation
import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback
import io.reactivex.functions.Function
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import tv.focal.adv.utils.DateUtil
import tv.focal.base.component.BaseViewModel
import tv.focal.base.domain.push.CountOfMessagesNotRead
import tv.focal.base.domain.push.SystemMessage
import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMConversationUtils
import tv.focal.base.util.debugToast
import tv.focal.model.MessageCenterModel

/**
 * 消息Item 最近时间戳
 */
fun Date.recentTime(): String {
    // A new formatter is made on every call, and its pattern is always replaced below before use.
    val sdf = DateFormat.getInstance() as SimpleDateFormat
    var time = ""
    val calendar: Calendar = Calendar.getInstance()
    calendar.time = this

    //当天
    if (calendar[Calendar.YEAR] == DateUtil.currentYear && (calendar[Calendar.MONTH] + 1) == DateUtil.currentMonth && calendar[Calendar.DAY_OF_MONTH] == DateUtil.currentDay
    ) {
        // Calendar months start at 0, hence the + 1 before comparing with DateUtil.currentMonth; a
        // match on year, month and day shows the time of day, such as 14:05.
        sdf.applyPattern("HH:mm")
        time = sdf.format(this)
    } else {
        // Any other day shows month and day, such as 03-17, including the same calendar date in an
        // earlier year.
        sdf.applyPattern("MM-dd")
        time = sdf.format(this)
    }
    return time
}

/** The unread count of the system messages. */
internal val unReadCountMapper = Function<CountOfMessagesNotRead, Int> { it.messagesNotRead }

/** What the system entry shows: the title of the latest system message. */
internal val firstMessageMapper = Function<List<SystemMessage>, String> { it.firstOrNull()?.title ?: "暂时没有你的消息" }

/**
 * The message centre: the system messages entry first, then the private conversations of the
 * chat cache, each with its peer's name and avatar, last message and unread count.
 */
class MessageCenterViewModel(app: Application) : BaseViewModel(app) {

    val isRefreshing = MutableLiveData<Boolean>()

    val rvList = MutableLiveData<List<MessageCenterModel>>()

    fun requestConversationList() {
        launch {
            try {
                RequestConversationList2Task(this@MessageCenterViewModel).run()
            } catch (e: Exception) {
                // Ends the refreshing state so the indicator does not stay on after a failed load.
                isRefreshing.value = false
                debugToast(e.message)
            }
        }
    }

    /** Brings the conversation's members and last message time up to date. */
    suspend fun syncConversationTime(conversation: AVIMConversation) = suspendCoroutine<Unit> { cont ->
        conversation.fetchInfoInBackground(object : AVIMConversationCallback() {
            // Resumes whether or not the fetch failed; the error is dropped, so callers go on with
            // whatever info the conversation already holds.
            override fun done(e: AVIMException?) {
                cont.resume(Unit)
            }
        })
    }

    suspend fun getConversationNameSync(conversation: AVIMConversation) = suspendCoroutine<String> { cont ->
        LCIMConversationUtils.getConversationName(conversation, object : AVCallback<String>() {
            override fun internalDone0(name: String?, e: AVException?) {
                // A missing name resumes with an empty string rather than null.
                cont.resume(name ?: "")
            }
        })
    }

    /** The avatar of the conversation's other member, "" when it has none. */
    suspend fun getPeerIconSync(conversation: AVIMConversation) = suspendCoroutine<String> { cont ->
        val peerId = LCIMConversationUtils.getConversationPeerId(conversation)
        val provider = LCChatKit.getInstance().profileProvider
        // With no peer id or no registered profile provider, no lookup is made and the avatar is
        // empty.
        if (peerId.isEmpty() || provider == null) {
            cont.resume("")
        } else {
            // Only the first returned profile is used; a null or empty list, or a missing avatar,
            // all give an empty string.
            provider.fetchProfiles(listOf(peerId)) { profiles, _ ->
                cont.resume(profiles?.firstOrNull()?.avatarUrl ?: "")
            }
        }
    }

    suspend fun getConversationLastMsgSync(conversation: AVIMConversation) = suspendCoroutine<AVIMMessage?> { cont ->
        conversation.queryMessages(1, object : AVIMMessagesQueryCallback() {
            override fun done(messages: MutableList<AVIMMessage>?, e: AVIMException?) {
                // If the one-message query returns nothing or fails, the conversation's own cached
                // lastMessage is used, which may itself be null.
                cont.resume(messages?.lastOrNull() ?: conversation.lastMessage)
            }
        })
    }
}
