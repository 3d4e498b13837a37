/*
 * Runs a chat screen for one instant-messaging conversation: it shows the history in a
 * RecyclerView through InteractChatAdapter, loads older pages on pull-to-refresh, and sends text,
 * image, audio and video messages. Input comes from EventBus events, registered in onCreateView
 * and unregistered in onDestroyView. Each onEvent handler checks the event's tag or conversation
 * id against the current conversation. The conversation and the adapter are the shared state. The
 * conversation stays null, and every handler does nothing, until setConversation is called on a
 * fragment that already has a view. File messages use private subclasses that override upload so
 * that the file is saved through saveInBackground2 before the message goes out.
 */
package tv.focal.interact.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.avos.avoscloud.AVCallback
import com.avos.avoscloud.AVException
import com.avos.avoscloud.SaveCallback
import com.avos.avoscloud.im.v2.AVIMConversation
import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.AVIMMessageOption
import com.avos.avoscloud.im.v2.AVIMMessageType
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage

import com.blankj.utilcode.util.ToastUtils
import com.trello.rxlifecycle3.android.FragmentEvent

import de.greenrobot.event.EventBus

import io.reactivex.functions.Consumer

import java.io.IOException

import tv.focal.base.component.BaseFragment
import tv.focal.base.component.MyActivityLifecycleCallback
import tv.focal.base.domain.user.UserDomain
import tv.focal.base.modules.profile.LoginModule
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMConversationReadStatusEvent
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMIMTypeMessageEvent
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMInputBottomBarEvent
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMInputBottomBarRecordEvent
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMInputBottomBarTextEvent
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMMessageModifyEvent
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMMessageRecallEvent
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMMessageResendEvent
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMMessageUpdatedEvent
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMOfflineMessageCountChangeEvent
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMAudioHelper
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMConversationUtils
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMLogUtils
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMNotificationUtils
import tv.focal.base.util.MyToastUtil
import tv.focal.base.util.ProgressDialogUtil
import tv.focal.base.util.VideoInfoUtil
import tv.focal.base.util.permission.RxPermissions
import tv.focal.base.view.ConfirmDialog
import tv.focal.interact.R
import tv.focal.interact.activity.VideoRecordActivity
import tv.focal.interact.adapter.InteractChatAdapter
import tv.focal.interact.event.ScrollToBottomEvent
import tv.focal.interact.extension.saveInBackground2
import tv.focal.interact.uploader.YellowIdentifyException
import tv.focal.interact.view.InputBottomPannel
import tv.focal.interact.view.InteractRecyclerView

/**
 * Screen for a single conversation; the conversation is set after the view exists, and sending,
 * paging and event handling all act on that conversation and on the adapter created in
 * onCreateView.
 */
@Deprecated("用2")
class PrivateConversationFragment : BaseFragment() {
    /**
     * Null until setConversation stores it; each handler and query starts with a null check or a
     * safe call on this field, so nothing happens before then.
     */
    private var conversation: AVIMConversation? = null
    /**
     * Read only for REQUEST_IMAGE_CAPTURE results; as a lateinit it throws if read before it is
     * assigned.
     */
    lateinit var localCameraPath: String
    /**
     * Created in onCreateView; any method below that touches it before that point throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemAdapter: InteractChatAdapter

    companion object {
        val TAG = ConversationFragment.javaClass.canonicalName
        fun getInstance(): PrivateConversationFragment {
            return PrivateConversationFragment()
        }

        val ARG_CONVERSATION_ID = "arg_conversation_id"
        val ARG_USER_PROFILE = "arg_user_profile"

        /**
         * Request codes that onActivityResult compares against to decide how to turn the result
         * into an image message.
         */
        private val REQUEST_IMAGE_CAPTURE = 1
        private val REQUEST_IMAGE_PICK = 2

        /**
         * Sender client ids whose messages filterOutUnwantedMessages drops from every query result
         * before they reach the adapter.
         */
        private val CLIENTS_TO_FILTER_OUT = arrayOf("jubo")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_private_conversation, container, false)
        view.findViewById<ImageButton>(R.id.imageBack).setOnClickListener { activity?.finish() }
        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // Pull-to-refresh stays off until setConversation turns it on, because paging older
        // messages needs a conversation.
        refreshLayout.isEnabled = false
        val recyclerView = view.findViewById<InteractRecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        itemAdapter = InteractChatAdapter()
        itemAdapter.resetRecycledViewPoolSize(recyclerView)
        // Every update in this fragment ends with notifyDataSetChanged, which lands here; the
        // scroll is posted so that it runs after the new items are laid out, and only when the
        // list view allows an automatic scroll to the bottom.
        itemAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (recyclerView.canScrollToBottomAutomatically()) {
                    recyclerView.post {
                        recyclerView.layoutManager?.scrollToPosition(itemAdapter.itemCount - 1)
                    }
                }
            }
        })
        recyclerView.adapter = itemAdapter
        // On ACTION_UP, a tap on a message root or on empty space closes the input panel and
        // keyboard; it always returns false, so the RecyclerView and its children still get the
        // touch.
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (e.action != MotionEvent.ACTION_UP) return false
                val childView = rv.findChildViewUnder(e.x, e.y)
                if (childView != null) {
                    if (childView.id == R.id.private_chat_item_root) {
                        view.findViewById<InputBottomPannel>(R.id.inputBottomPannel).dismissActionPannelAndKeyword()
                    }
                    return false
                } else {
                    view.findViewById<InputBottomPannel>(R.id.inputBottomPannel).dismissActionPannelAndKeyword()
                    return false
                }
            }
        })

        // greenrobot EventBus of this package finds handlers by the method name onEvent, which is
        // why the handlers below are public and all share that name.
        EventBus.getDefault().register(this@PrivateConversationFragment)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            updateMessages()
        }
        this.updateViews()
        // At this point the adapter is empty, so updateMessages only stops the refresh indicator.
        updateMessages()
    }

    override fun onStart() {
        super.onStart()
        // Reloads the newest page when the fragment starts again with a conversation already set;
        // unlike fetchMessages it appends through addMessageList and ignores an empty result
        // instead of replacing the list.
        conversation?.queryMessages(object : AVIMMessagesQueryCallback() {
            override fun done(messages: List<AVIMMessage>?, e: AVIMException?) {
                if (filterException(e) && null != messages && messages.isNotEmpty()) {
                    val filteredMessages = filterOutUnwantedMessages(messages)
                    itemAdapter.addMessageList(filteredMessages)
                    val lastDeliveredTimestamp = conversation!!.lastDeliveredAt
                    val lastReadTimestamp = conversation!!.lastReadAt
                    itemAdapter.setDeliveredAndReadMark(lastDeliveredTimestamp, lastReadTimestamp)
                    itemAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Paired with removeTag in onPause, so the conversation id is registered with
        // LCIMNotificationUtils only while this screen is resumed.
        conversation?.conversationId?.let {
            LCIMNotificationUtils.addTag(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops any voice message still playing when the screen leaves the foreground.
        LCIMAudioHelper.getInstance().stopPlayer()
        conversation?.conversationId?.let {
            LCIMNotificationUtils.removeTag(it)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this@PrivateConversationFragment)
    }

    private fun updateViews() {
    }

    /**
     * Pages backwards: the oldest message shown is the anchor, and up to 20 messages before its id
     * and timestamp are requested, then added through addMessageList.
     */
    private fun updateMessages() {
        val firstMessage = itemAdapter.firstMessage
        if (null == firstMessage) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        } else {
            conversation?.queryMessages(
                    firstMessage.messageId, firstMessage.timestamp, 20, object : AVIMMessagesQueryCallback() {
                override fun done(messages: List<AVIMMessage>?, e: AVIMException?) {
                    // The indicator is cleared whatever the outcome; the safe call on view covers
                    // a callback that arrives after the view is destroyed.
                    view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                    if (filterException(e) && null != messages && messages.isNotEmpty()) {
                        val filteredMessages = filterOutUnwantedMessages(messages)
                        itemAdapter.addMessageList(filteredMessages)
                        val lastDeliveredTimestamp = conversation!!.lastDeliveredAt
                        val lastReadTimestamp = conversation!!.lastReadAt
                        itemAdapter.setDeliveredAndReadMark(lastDeliveredTimestamp, lastReadTimestamp)
                        itemAdapter.notifyDataSetChanged()
                    }

                }
            })
        }
    }

    /**
     * Returns without storing the conversation if there is no view, so a call made before
     * onCreateView is lost; the caller has to wait for the view.
     */
    fun setConversation(conversation: AVIMConversation) {
        val view = getView() ?: return
        this.conversation = conversation
        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        refreshLayout.isEnabled = true
        val inputBottomPannel = view.findViewById<InputBottomPannel>(R.id.inputBottomPannel)
        // The panel's tag is the conversation id; input bar events carry this tag, and the onEvent
        // handlers compare it with conversationId to route them here.
        inputBottomPannel.tag = conversation.conversationId
        fetchMessages()
        // Marks the conversation read as soon as it is shown; fetchMessages also calls
        // clearUnreadCount once the history arrives.
        this.conversation?.read()
        LCIMNotificationUtils.addTag(conversation.conversationId)
        LCIMConversationUtils.getConversationName(conversation, object : AVCallback<String>() {
            override fun internalDone0(s: String?, e: AVException?) {
                if (null == e) {
                    val textView = view.findViewById<TextView>(R.id.textUserName)
                    textView.text = s
                }
            }
        })

        // Sender names are shown only for non-transient conversations with more than two members.
        // For example, three members gives true, two gives false, and a transient room always
        // gives false.
        val isChatRoom = conversation.isTransient
        if (!isChatRoom) {
            if (0 == conversation.members.size) {
                // With no member list yet, the info is fetched first; on failure a toast is shown,
                // but showUserName still runs with whatever member count the conversation then
                // has.
                conversation.fetchInfoInBackground(object : AVIMConversationCallback() {
                    override fun done(e: AVIMException?) {
                        if (null != e) {
                            LCIMLogUtils.logException(e)
                            Toast.makeText(
                                    view.context,
                                    "encounter network error, please try later.",
                                    Toast.LENGTH_SHORT).show()
                        }
                        itemAdapter.showUserName(conversation.members.size > 2)
                    }
                })
            } else {
                itemAdapter.showUserName(conversation.members.size > 2)
            }
        } else {
            itemAdapter.showUserName(false)
        }
    }

    /**
     * Loads the first page and replaces the adapter's list, even with an empty result, then
     * scrolls to the last item and clears the unread count.
     */
    private fun fetchMessages() {
        conversation?.queryMessages(object : AVIMMessagesQueryCallback() {
            override fun done(messages: List<AVIMMessage>?, e: AVIMException?) {
                if (filterException(e) && null != messages) {
                    itemAdapter.setMessageList(filterOutUnwantedMessages(messages))
                    val lastDeliveredTimestamp = conversation!!.lastDeliveredAt
                    val lastReadTimestamp = conversation!!.lastReadAt
                    itemAdapter.setDeliveredAndReadMark(lastDeliveredTimestamp, lastReadTimestamp)
                    itemAdapter.notifyDataSetChanged()
                    view?.findViewById<InteractRecyclerView>(R.id.recyclerView)?.scrollToPosition(itemAdapter.itemCount - 1)
                    clearUnreadCount()
                }
            }
        })
    }

    /**
     * Sends only non-empty text whose tag matches this conversation, so text typed for another
     * conversation's panel is ignored.
     */
    fun onEvent(textEvent: LCIMInputBottomBarTextEvent?) {
        if (null != conversation && null != textEvent) {
            if (!TextUtils.isEmpty(textEvent.sendContent) && conversation!!.conversationId == textEvent.tag) {
                sendText(textEvent.sendContent)
            }
        }
    }

    /**
     * When there are unread messages, the whole unread batch is pulled through paddingNewMessage
     * instead of adding the single event message; otherwise the message is added unless isUnWant
     * rejects it.
     */
    fun onEvent(messageEvent: LCIMIMTypeMessageEvent?) {
        conversation?.let {
            if (null != messageEvent && it.conversationId == messageEvent.conversation.conversationId) {
                println("currentConv unreadCount=" + conversation!!.unreadMessagesCount)
                if (conversation!!.unreadMessagesCount > 0) {
                    paddingNewMessage(conversation)
                } else if (!isUnWant(messageEvent.message)) {
                    itemAdapter.addMessage(messageEvent.message)
                    itemAdapter.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Only failed messages of this conversation are resent; addToList is false because the message
     * is already in the list.
     */
    fun onEvent(resendEvent: LCIMMessageResendEvent?) {
        conversation?.let {
            if (null != resendEvent && null != resendEvent.message) {
                if (it.conversationId == resendEvent.message.conversationId &&
                        AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed == resendEvent.message.messageStatus &&
                        it.conversationId == resendEvent.message.conversationId) {
                    sendMessage(resendEvent.message, false)
                }
            }
        }
    }

    /**
     * Action 0 opens the image picker and 1 starts video recording; other actions are ignored.
     */
    fun onEvent(event: LCIMInputBottomBarEvent?) {
        conversation?.let {
            if (null != event && it.conversationId == event.tag) {
                when (event.eventAction) {
                    0 -> dispatchPickPictureIntent()
                    1 -> dispatchVideoRecordIntent()
                }
            }
        }
    }


    /**
     * Audio and video need a positive duration. Action 6 is taken only when the duration is not
     * positive, so action 6 with duration 0 sends an image, while action 4 with duration 0 is
     * dropped.
     */
    fun onEvent(recordEvent: LCIMInputBottomBarRecordEvent?) {
        conversation?.let {
            if (null != recordEvent && it.conversationId == recordEvent.tag && !TextUtils.isEmpty(recordEvent.recordPath)) {
                if (recordEvent.recordDuration > 0) {
                    // 4: audio recording, 5: video recording
                    when {
                        recordEvent.eventAction == 4 -> sendAudio(recordEvent.recordPath)
                        recordEvent.eventAction == 5 -> sendVideo(recordEvent.recordPath)
                    }
                } else if (recordEvent.eventAction == 6) {
                    sendImage(recordEvent.recordPath)
                }
            }
        }
    }

    /**
     * Reapplies the conversation's delivered and read timestamps so the adapter can redraw receipt
     * marks.
     */
    fun onEvent(readEvent: LCIMConversationReadStatusEvent?) {
        conversation?.let {
            if (null != readEvent && it.conversationId == readEvent.conversationId) {
                val lastDeliveredTimestamp = it.lastDeliveredAt
                val lastReadTimestamp = it.lastReadAt
                itemAdapter.setDeliveredAndReadMark(lastDeliveredTimestamp, lastReadTimestamp)
                itemAdapter.notifyDataSetChanged()
            }
        }
    }

    fun onEvent(event: LCIMMessageRecallEvent?) {
        conversation?.let {
            if (null != event && null != event.message && it.conversationId == event.message.conversationId) {
                recallMessage(event.message)
            }
        }
    }

    /**
     * Opens an edit dialog whose submitted text goes to updateMessage.
     */
    fun onEvent(event: LCIMMessageModifyEvent?) {
        conversation?.let {
            if (null != event && null != event.message && it.conversationId == event.message.conversationId) {
                showUpdateMessageDialog(event.message)
            }
        }
    }

    /**
     * Replaces the matching message in the adapter with the updated copy from the event.
     */
    fun onEvent(event: LCIMMessageUpdatedEvent?) {
        conversation?.let {
            if (null != event && null != event.message && it.conversationId == event.message.conversationId) {
                itemAdapter.updateMessage(event.message)
            }
        }
    }

    /**
     * Ignores events for other conversations and events with no unread messages left.
     */
    fun onEvent(event: LCIMOfflineMessageCountChangeEvent?) {
        if (null == event || null == event.conversation || conversation?.conversationId != event.conversation.conversationId) {
            return
        }
        if (event.conversation.unreadMessagesCount < 1) return
        paddingNewMessage(event.conversation)
    }

    fun onEvent(event: ScrollToBottomEvent?) {
        view?.findViewById<InteractRecyclerView>(R.id.recyclerView)?.scrollToPosition(itemAdapter.itemCount - 1)
    }

    /**
     * Fetches the newest unread messages, capped at 100. For example, 37 unread requests 37, and
     * 250 unread requests 100. It then appends them after filtering and clears the unread count.
     */
    private fun paddingNewMessage(currentConversation: AVIMConversation?) {
        if (null == currentConversation || currentConversation.unreadMessagesCount < 1) {
            return
        }
        val unreadX: Int
        unreadX = when {
            currentConversation.unreadMessagesCount <= 100 -> currentConversation.unreadMessagesCount
            else -> 100
        }
        currentConversation.queryMessages(unreadX, object : AVIMMessagesQueryCallback() {
            override fun done(list: List<AVIMMessage>?, e: AVIMException?) {
                // On error or a null list it returns quietly, so the unread count is left as it
                // was.
                if (null != e || null == list) {
                    return
                }
                for (message in filterOutUnwantedMessages(list)) {
                    itemAdapter.addMessage(message)
                }
                itemAdapter.notifyDataSetChanged()
                clearUnreadCount()
            }
        })
    }

    private fun showUpdateMessageDialog(message: AVIMMessage) {
        val et = EditText(activity)
        // Needs an attached activity; the non-null assertion throws if the fragment is detached.
        val builder = AlertDialog.Builder(activity!!)
        builder.setView(et)
        builder.setTitle("修改消息内容")
        builder.setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
        builder.setPositiveButton("提交") { dialog, which ->
            val newContent = et.text.toString()
            updateMessage(message, newContent)
            dialog.dismiss()
        }
        builder.show()
    }

    private fun dispatchVideoRecordIntent() {
       // Asks for storage, camera and audio permissions, then for a logged-in user, and only then
       // opens VideoRecordActivity; if the request reports false, a permission toast is shown
       // instead.
       RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe { booleans ->
                    if (booleans) {
                        // Bound until DESTROY, so a login result that arrives after the fragment
                        // is destroyed does not start the activity.
                        LoginModule.ensureLogin(context).compose(bindUntilEvent<UserDomain>(FragmentEvent.DESTROY))
                                .subscribe(Consumer<UserDomain> {
                                    val intent = Intent(activity, VideoRecordActivity::class.java)
                                    // The conversation id goes in as the event tag, so the record
                                    // event that comes back passes the tag check in the
                                    // LCIMInputBottomBarRecordEvent handler.
                                    intent.putExtra(VideoRecordActivity.ARG_EVENT_TAG, conversation!!.conversationId)
                                    startActivity(intent)
                                })
                    } else {
                        ToastUtils.showShort(R.string.base_permission_open_camera)
                    }
                }
    }

    private fun dispatchTakePictureIntent() {

    }

    private fun dispatchPickPictureIntent() {
        // Opens the system picker over external images; the chosen Uri comes back in
        // onActivityResult under REQUEST_IMAGE_PICK.
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, REQUEST_IMAGE_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results send nothing; super is still called in every case.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_IMAGE_CAPTURE -> sendImage(localCameraPath)
                REQUEST_IMAGE_PICK -> {
                    // The Uri is turned into a file path because the image message is built from a
                    // local file path.
                    val selectedImageUri = data!!.data!!
                    val path = getRealPathFromURI(activity, selectedImageUri)
                    sendImage(path)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A file Uri gives its path directly; any other Uri is resolved through the media DATA column
     * of the first row, and a null cursor gives an empty string.
     */
    private fun getRealPathFromURI(context: Context?, contentUri: Uri): String {
        if (contentUri.scheme == "file") {
            return contentUri.encodedPath
        }
        var cursor: Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = context!!.contentResolver.query(contentUri, proj, null, null, null)
            return if (null != cursor) {
                val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor!!.moveToFirst()
                cursor!!.getString(column_index)
            } else ""
        } finally {
            // Closing in finally releases the cursor on both the return path and the exception
            // path.
            cursor?.close()
        }
    }

    private fun sendText(content: String) {
        val textMessage = AVIMTextMessage()
        textMessage.text = content
        sendMessage(textMessage)
    }

    /**
     * The path is passed twice: once as the path given to saveInBackground2 and once as the file
     * for the base message class. An IOException is only logged, so nothing is sent.
     */
    private fun sendImage(imagePath: String) {
        try {
            val imageMessage = SendImageMessage(imagePath, imagePath)
            sendMessage(imageMessage)
        } catch (e: IOException) {
            LCIMLogUtils.logException(e)
        }

    }

    private fun sendAudio(audioPath: String) {
        try {
            val audioMessage = SendAudioMessage(audioPath, audioPath)
            sendMessage(audioMessage)
        } catch (e: IOException) {
            LCIMLogUtils.logException(e)
        }

    }

    private fun sendVideo(videoPath: String) {
        try {
            // The fragment reference lets the video message reach its host; the same two-path
            // pattern as sendImage applies.
            val videoMessage = SendVideoMessage(this, videoPath, videoPath)
            sendMessage(videoMessage)
        } catch (e: IOException) {
            LCIMLogUtils.logException(e)
        }

    }

    private fun recallMessage(message: AVIMMessage) {

    }

    private fun updateMessage(message: AVIMMessage, newContent: String) {
    }

    /**
     * JvmOverloads creates a one-argument overload for Java callers, with addToList defaulting to
     * true.
     */
    @JvmOverloads
    fun sendMessage(message: AVIMMessage?, addToList: Boolean = true) {
        val option = AVIMMessageOption()
        // Receipts are requested so that the delivered and read timestamps used by
        // setDeliveredAndReadMark get updated.
        option.setReceipt(true)
        message?.messageStatus = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending
        // Holds the adapter's result from the add below; the callback reads it when the send
        // finishes and updates the existing row if it is true, or adds the message if it is false.
        var added = false
        conversation!!.sendMessage(message!!, option, object : AVIMConversationCallback() {
            override fun done(e: AVIMException?) {
                if (null != e) {
                    message.messageStatus = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed

                    val cause = e.cause
                    val hostActivity = activity
                    // A YellowIdentifyException two levels down the cause chain shows a
                    // confirm-only dialog saying the content failed review; other errors only set
                    // the failed status.
                    if (cause?.cause is YellowIdentifyException && hostActivity != null) {
                        ConfirmDialog(hostActivity)
                                .dismissCancel()
                                .setConfirmText("确认")
                                .setContentText("您发送的内容审核未通过，发送失败").show()
                    }

                }
                if (!added) {
                    itemAdapter.addMessage(message)
                } else itemAdapter.updateMessage(message)
                itemAdapter.notifyDataSetChanged()
            }
        })
        if (addToList) {
            val needForce = needForce(message)
            // File messages are added with the force flag from needForce. The send has already
            // started, so the row shows the Sending status set above.
            added = itemAdapter.addMessage(message, needForce)
        }
        itemAdapter.notifyDataSetChanged()
    }

    /**
     * Keeps the original order and removes only messages whose sender is in CLIENTS_TO_FILTER_OUT;
     * an empty input gives an empty list.
     */
    private fun filterOutUnwantedMessages(messages: List<AVIMMessage>): List<AVIMMessage> = messages.filter { !CLIENTS_TO_FILTER_OUT.contains(it.from) }

    /**
     * Sends a video through a custom upload that saves the file with saveInBackground2 and shows a
     * progress dialog, and that fills in the frame size and rotation in the file metadata.
     */
    @AVIMMessageType(type = -4)
    private class SendVideoMessage constructor(private val fragment: PrivateConversationFragment, private val videoPath: String?, filePath: String?) : AVIMVideoMessage(filePath) {
        override fun upload(uploadCallback: SaveCallback) {
            // With no file attached, the upload fails at once with an AVException and the progress
            // dialog is never shown.
            if (getAVFile() != null) {
                // The progress dialog is attached to whichever activity is on top. It is dismissed
                // on the UI thread in both the success and the failure branch. The dismiss is
                // posted to the main looper, so this fragment need not still be attached.
                ProgressDialogUtil.getInstance().show(MyActivityLifecycleCallback.topActivity(), "正在处理...")
                getAVFile().saveInBackground2(this@SendVideoMessage, videoPath, object : SaveCallback() {
                    override fun done(e: AVException?) {
                        if (e == null) {
                            // On success the callback is handed to fulFillFileInfo; the error
                            // branch completes it directly with the exception.
                            this@SendVideoMessage.fulFillFileInfo(uploadCallback)
                        } else {
                            uploadCallback.internalDone(e)
                        }
                        Handler(Looper.getMainLooper()).post {
                            ProgressDialogUtil.getInstance().dismiss()
                        }
                    }
                }, null)
            } else {
                uploadCallback.internalDone(AVException(RuntimeException("cannot find the file!")))
            }
        }

        /**
         * Adds width, height and rotation to the base metadata. If reading the video fails, it
         * falls back to 450 by 800 with rotation 90; a null base map is returned unchanged.
         */
        override fun getFileMetaData(): MutableMap<String, Any?>? {
            val metaData = super.getFileMetaData()
            if (null != metaData) {
                try {
                    val videoInfo = VideoInfoUtil.getVideoInfo(getLocalFilePath())
                    metaData["width"] = videoInfo.width
                    metaData["height"] = videoInfo.height
                    metaData["rotation"] = videoInfo.rotation
                } catch (e: Exception) {
                    metaData["width"] = 450
                    metaData["height"] = 800
                    metaData["rotation"] = 90
                }
            }
            return metaData
        }
    }


    /**
     * True for every file-based message, which covers the image, audio and video classes here,
     * since their base classes derive from AVIMFileMessage; text messages get false.
     */
    private fun needForce(message: AVIMMessage?): Boolean {
        return message is AVIMFileMessage
    }

    /**
     * Returns true only when there is no error; on an error it logs it and shows a network toast,
     * so callers can use it directly as a guard.
     */
    private fun filterException(e: Exception?): Boolean {
        if (null != e) {
            LCIMLogUtils.logException(e)
            MyToastUtil.showShort("获取消息记录失败，请检查网络")
        }
        return null == e
    }

    /**
     * Calls read only when something is unread, which avoids a needless call; it requires a
     * non-null conversation.
     */
    private fun clearUnreadCount() {
        if (conversation!!.unreadMessagesCount > 0) {
            conversation!!.read()
        }
    }


    /**
     * Uploads an image through saveInBackground2 with the stored path, reporting success through
     * fulFillFileInfo and failure through the callback; unlike the video class, it shows no
     * progress dialog.
     */
    @AVIMMessageType(type = -2)
    private class SendImageMessage constructor(private val imagePath: String?, filePath: String) : AVIMImageMessage(filePath) {
        override fun upload(uploadCallback: SaveCallback) {
            if (avFile != null) {
                avFile.saveInBackground2(this@SendImageMessage, imagePath, object : SaveCallback() {
                    override fun done(e: AVException?) {
                        if (e == null) {
                            this@SendImageMessage.fulFillFileInfo(uploadCallback)
                        } else {
                            uploadCallback.internalDone(e)
                        }
                    }
                }, null)
            } else {
                uploadCallback.internalDone(AVException(RuntimeException("cannot find the file!")))
            }
        }
    }

    /**
     * Same upload path as the image message, for recorded audio files; a missing file fails the
     * callback at once.
     */
    @AVIMMessageType(type = -3)
    private class SendAudioMessage constructor(private val audioPath: String,
                                               filePath: String) : AVIMAudioMessage(filePath) {
        override fun upload(uploadCallback: SaveCallback) {
            if (avFile != null) {
                avFile.saveInBackground2(this@SendAudioMessage, audioPath, object : SaveCallback() {
                    override fun done(e: AVException?) {
                        if (e == null) {
                            this@SendAudioMessage.fulFillFileInfo(uploadCallback)
                        } else {
                            uploadCallback.internalDone(e)
                        }
                    }
                }, null)
            } else {
                uploadCallback.internalDone(AVException(RuntimeException("cannot find the file!")))
            }
        }
    }

}
