/*
 * A private-chat screen on top of ConversationFragment, fed by the activity-scoped
 * PrivateChatViewModel. onViewCreated joins through the view model and then passes each emitted
 * conversation to setConversation and each target name to the toolbar title. fetchMessages loads
 * the latest page and replaces the adapter list, while refreshMessages loads an older page
 * anchored on the adapter's first message. Every path through both ends with setRefresh(false), so
 * the pull-to-refresh indicator is always cleared.
 */
package tv.focal.interact.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback

import tv.focal.base.util.debugToast
import tv.focal.base.util.isNotEmpty
import tv.focal.base.util.MyToastUtil
import tv.focal.interact.viewmodel.PrivateChatViewModel

class PrivateConversationFragment2 : ConversationFragment() {
    /**
     * Scoped to the activity, so the same view model instance is shared with the host activity;
     * the !! throws if this is first read while detached.
     */
    private val privateChatViewModel by lazy {
        ViewModelProviders.of(activity!!).get(PrivateChatViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        privateChatViewModel.joinConversation()
        // Observers are bound to the fragment's own lifecycle, so updates stop once it is
        // destroyed.
        privateChatViewModel.conversation.observe(this, Observer {
            setConversation(it)
        })
        privateChatViewModel.targetName.observe(this, Observer {
            toolbarViewModel.title.value = it
        })
        // The toolbar back action finishes the host activity.
        toolbarViewModel.backListener = {
            activity?.finish()
        }
    }

    override fun fetchMessages() {
        val con = getConversation()
        if (con != null) {
            con.queryMessages(object : AVIMMessagesQueryCallback() {
                override fun done(messageList: List<AVIMMessage>?, e: AVIMException?) {
                    // On error only a network toast is shown and the current list is left
                    // unchanged.
                    if (e != null) {
                        MyToastUtil.showShort("获取消息记录失败，请检查网络")
                    } else {
                        itemAdapter.run {
                            // The whole list is replaced with the filtered result; the !! assumes
                            // a non-null list whenever e is null.
                            this.messageList = filterOutUnwantedMessages(messageList!!)
                            // The conversation's delivered and read timestamps drive the
                            // per-message status marks.
                            setDeliveredAndReadMark(con.lastDeliveredAt, con.lastReadAt)
                            notifyDataSetChanged()
                        }
                        scrollRvToLastPos()
                        // A read receipt is sent only when unread messages exist.
                        if (con.unreadMessagesCount > 0) {
                            con.read()
                        }
                    }
                    setRefresh(false)
                }
            })
        } else setRefresh(false)
    }

    override fun refreshMessages() {
        // Queries up to 20 messages older than the first shown message; if either the adapter has
        // no first message or the conversation is null, the elvis branch just stops refreshing.
        itemAdapter.firstMessage?.let { msg ->
            getConversation()?.queryMessages(msg.messageId, msg.timestamp, 20, object : AVIMMessagesQueryCallback() {
                override fun done(messageList: MutableList<AVIMMessage>?, e: AVIMException?) {
                    if (e != null) {
                        // Errors here surface only through debugToast.
                        debugToast(e.message)
                    } else {
                        // An empty or null page leaves the adapter untouched.
                        if (isNotEmpty(messageList)) {
                            val filtered = filterOutUnwantedMessages(messageList!!)
                            itemAdapter.run {
                                addMessageList(filtered)
                                notifyDataSetChanged()
                            }
                        }
                    }
                    setRefresh(false)

                }
            })
        } ?: setRefresh(false)
    }


    companion object {
        fun newInstance() = PrivateConversationFragment2()
    }


}
