/*
 * Base chat screen for a LeanCloud conversation. It renders messages through InteractChatAdapter
 * and reacts to EventBus events for input-bar sends, pushed and offline messages, resends,
 * recalls, edits and read status. It sends text, image, audio and video messages into the current
 * conversation. A subclass hands over the conversation with setConversation once the view exists,
 * and can override fetchMessages and refreshMessages to load history; both default to hiding the
 * refresh spinner. Every event handler ignores events until a conversation is set and acts only
 * when the event's conversation id or input-bar tag matches it. Messages from senders listed in
 * CLIENTS_TO_FILTER_OUT never reach the list.
 */
package tv.focal.interact.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.avos.avoscloud.AVException
import com.avos.avoscloud.SaveCallback
import com.avos.avoscloud.im.v2.AVIMConversation
import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.AVIMMessageOption
import com.avos.avoscloud.im.v2.AVIMMessageType
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback
import com.avos.avoscloud.im.v2.callback.AVIMMessageRecalledCallback
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage
import com.avos.avoscloud.im.v2.messages.AVIMRecalledMessage
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage

import com.blankj.utilcode.util.ToastUtils
import com.trello.rxlifecycle3.android.FragmentEvent

import de.greenrobot.event.EventBus

import io.reactivex.functions.Consumer

import java.io.IOException

import kotlinx.android.synthetic.main.fragment_conversation.view.*

import tv.focal.base.component.BaseFragment
import tv.focal.base.component.IncludeToolbarViewModel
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
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMLogUtils
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMNotificationUtils
import tv.focal.base.util.VideoInfoUtil
import tv.focal.base.util.debugToast
import tv.focal.base.util.permission.RxPermissions
import tv.focal.base.view.ConfirmDialog
import tv.focal.interact.R
import tv.focal.interact.activity.VideoRecordActivity
import tv.focal.interact.adapter.InteractChatAdapter
import tv.focal.interact.databinding.FragmentConversationBinding
import tv.focal.interact.event.ScrollToBottomEvent
import tv.focal.interact.extension.saveInBackground2
import tv.focal.interact.uploader.YellowIdentifyException

/**
 * Returns a new list without the messages whose sender is in CLIENTS_TO_FILTER_OUT. The input list
 * is left unchanged, and an empty input gives an empty result.
 */
fun filterOutUnwantedMessages(messages: List<AVIMMessage>) =
    messages.filterNot { isUnWant(it) }

/**
 * Matches the message's from client id against the array by string equality, so only exact ids are
 * filtered.
 */
fun isUnWant(message: AVIMMessage) = ConversationFragment.CLIENTS_TO_FILTER_OUT.contains(message.from)

abstract class ConversationFragment : BaseFragment() {
    // Stays null until setConversation stores it. Each event handler checks it first, so events
    // that arrive earlier are dropped.
    private var conversation: AVIMConversation? = null
    // Created in onCreateView. Any handler that touches it before then would fail on the lateinit
    // access.
    lateinit var itemAdapter: InteractChatAdapter

    // onActivityResult reads this for REQUEST_IMAGE_CAPTURE results. As a lateinit, it must be
    // assigned before such a result arrives.
    lateinit var localCameraPath: String

    // Scoped to the host activity, so the bound toolbar layout and subclasses share the activity's
    // instance.
    protected val toolbarViewModel: IncludeToolbarViewModel by lazy {
        ViewModelProviders.of(activity!!)[IncludeToolbarViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_conversation, container, false)
        // Giving the binding this fragment as lifecycle owner lets LiveData fields of the toolbar
        // view model, such as the title, update the bound views.
        DataBindingUtil.bind<FragmentConversationBinding>(rootView)?.apply {
            lifecycleOwner = this@ConversationFragment
            toolbar = toolbarViewModel
        }
        rootView.recyclerView.apply {
            layoutManager = LinearLayoutManager(activity!!)

            itemAdapter = InteractChatAdapter()
            itemAdapter.resetRecycledViewPoolSize(this)
            // Only full data changes are observed, so the auto-scroll follows the
            // notifyDataSetChanged calls used throughout this class. post waits until the list has
            // laid out the new items before jumping to the last position.
            itemAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    if (canScrollToBottomAutomatically()) {
                        this@apply.post {
                            layoutManager
                                    ?.scrollToPosition(itemAdapter.itemCount - 1)
                        }
                    }
                }
            })
            adapter = itemAdapter

            // When the finger lifts over a chat item root, or over empty space, the input panel's
            // action panel and keyboard close. Returning false lets the touch still reach the list
            // and its items.
            this.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                    if (event.action != MotionEvent.ACTION_UP) {
                        return false
                    }
                    val child = rv.findChildViewUnder(event.x, event.y)
                    if (child != null) {
                        if (child.id == R.id.chat_item_root) {
                            rootView.inputBottomPannel.dismissActionPannelAndKeyword()
                        }
                    } else {
                        rootView.inputBottomPannel.dismissActionPannelAndKeyword()
                    }
                    return false
                }
            })
        }
        // Registered here and unregistered in onDestroyView, so the onEvent methods receive events
        // only while the view exists. This EventBus finds the handlers by their onEvent name and
        // parameter type.
        EventBus.getDefault().register(this)

        return rootView
    }

    // Lets a subclass turn off pull-to-refresh. It requires the view to exist.
    protected fun disableRefresh() {
        view!!.refreshLayout.isEnabled = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.refreshLayout.apply {
            // Pull-to-refresh shows the spinner and calls refreshMessages. The override is then
            // responsible for hiding the spinner again.
            setOnRefreshListener {
                isRefreshing = true
                refreshMessages()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The conversation id is added as a tag with LCIMNotificationUtils while the screen is
        // resumed and removed in onPause.
        conversation?.conversationId?.apply { LCIMNotificationUtils.addTag(this) }
    }

    override fun onPause() {
        super.onPause()
        // Stops any voice message that is playing when the screen leaves the foreground.
        LCIMAudioHelper.getInstance().stopPlayer()
        conversation?.conversationId?.apply {
            LCIMNotificationUtils.removeTag(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    protected fun getConversation(): AVIMConversation? {
        return conversation
    }

    /**
     * 更新消息
     */
    private fun updateMessages() {
        if (itemAdapter.firstMessage == null) {
            view!!.refreshLayout.isRefreshing = false
        }
    }

    /**
     * 设置当前的 conversation
     *
     * @param conversation
     */
    protected fun setConversation(conversation: AVIMConversation) {
        // Without a view nothing is stored, so the conversation field stays at its previous value.
        var rootView = view ?: return
        this.conversation = conversation
        rootView.refreshLayout.isRefreshing = true
        // The input bar is tagged with the conversation id. The input-bar events carry this tag,
        // and the handlers below compare it with conversationId before acting.
        rootView.inputBottomPannel.tag = conversation.conversationId
        fetchMessages()
        this.conversation?.read()
        LCIMNotificationUtils.addTag(conversation.conversationId)

        // Sender names are shown for transient conversations and for conversations with more than
        // two members. If no members are loaded yet, the info is fetched first. The check then
        // runs in the callback even after an error, using whatever member list is present.
        if (!conversation.isTransient) {
            if (conversation.members.size == 0) {
                conversation.fetchInfoInBackground(object : AVIMConversationCallback() {
                    override fun done(e: AVIMException?) {
                        if (null != e) {
                            LCIMLogUtils.logException(e)
                            Toast.makeText(rootView.context, "encounter network error, please try later.", Toast.LENGTH_SHORT).show()
                        }
                        itemAdapter.showUserName(conversation.members.size > 2)
                    }
                })
            } else {
                itemAdapter.showUserName(conversation.members.size > 2)
            }
        } else {
            itemAdapter.showUserName(true)
        }
    }

    // Requires the view to exist.
    protected fun setRefresh(refresh: Boolean) {
        view!!.refreshLayout.isRefreshing = refresh
    }

    // Hook for loading the first messages, called from setConversation. The default only hides the
    // spinner that setConversation turned on.
    protected open fun fetchMessages() {
        setRefresh(false)
    }

    // Hook for pull-to-refresh loading. An override should call setRefresh(false) when it is done.
    protected open fun refreshMessages() {
        setRefresh(false)
    }

    ///////////////////////////////////
    // 接收到消息推送&消息发送
    ///////////////////////////////////

    /**
     * 聊天界面，接收到输入栏发送的文本消息事件
     *
     * @param textEvent
     */
    fun onEvent(textEvent: LCIMInputBottomBarTextEvent?) {
        // Sends only non-empty text whose tag equals the current conversation id, so input bars
        // bound to other conversations are ignored.
        if (null != conversation && null != textEvent && !TextUtils.isEmpty(textEvent.sendContent)
                && conversation!!.conversationId == textEvent.tag) {
            sendText(textEvent.sendContent)
        }
    }

    /**
     * 通知界面，接收自定义消息相关事件
     *
     * @param messageEvent
     */
    fun onEvent(messageEvent: LCIMIMTypeMessageEvent?) {
        // If the conversation has unread messages, paddingNewMessage pulls them in one query.
        // Otherwise the pushed message is added directly unless its sender is filtered. Both the
        // event's conversation and its message must be non-null here.
        if (null != conversation && null != messageEvent) {
            // 只处理属于当前对话的消息
            if (conversation!!.conversationId == messageEvent.conversation!!.conversationId) {
                println("currentConv unreadCount=${conversation!!.unreadMessagesCount}")
                if (conversation!!.unreadMessagesCount > 0) {
                    paddingNewMessage(conversation)
                } else if (!isUnWant(messageEvent.message!!)) {
                    itemAdapter.addMessage(messageEvent.message!!)
                    itemAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 通过消息列表页面，接收到消息重发事件
     *
     * @param resendEvent
     */
    fun onEvent(resendEvent: LCIMMessageResendEvent?) {
        // Only failed messages of this conversation are resent. They are sent with addToList
        // false, so the message is not added up front, and the send callback passes it to the
        // adapter afterwards.
        if (null != conversation && null != resendEvent && null != resendEvent.message) {
            if (conversation!!.conversationId == resendEvent.message!!.conversationId
                    && AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed == resendEvent.message!!.messageStatus) {
                if (conversation!!.conversationId == resendEvent.message!!.conversationId) {
                    sendMessage(resendEvent.message, false)
                }
            }
        }
    }

    /**
     * 聊天界面，接收到输入栏事件，包括发送图片&摄像
     *
     * @param event
     */
    fun onEvent(event: LCIMInputBottomBarEvent?) {
        if (null != conversation && null != event) {
            if (conversation!!.conversationId == event.tag) {
                // Action 0 opens the gallery picker and action 1 starts video recording. Any other
                // action is ignored.
                when (event.eventAction) {
                    0 -> dispatchPickPictureIntent()
                    1 -> dispatchVideoRecordIntent()
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * 聊天界面，接收到录音事件
     *
     * @param recordEvent
     */
    fun onEvent(recordEvent: LCIMInputBottomBarRecordEvent?) {
        if (null != conversation && null != recordEvent && !TextUtils.isEmpty(recordEvent.recordPath)
                && conversation!!.conversationId == recordEvent.tag) {
            // With a positive duration, action 4 sends the file as audio and action 5 sends it as
            // video. Action 6 sends an image only when the duration is 0 or less. For example,
            // action 6 with a duration of 3 sends nothing, and action 4 with a duration of 0 sends
            // nothing.
            if (recordEvent.recordDuration > 0) {
                if (recordEvent.eventAction == 4) {
                    sendAudio(recordEvent.recordPath)
                } else if (recordEvent.eventAction == 5) {
                    sendVideo(recordEvent.recordPath)
                }
            } else if (recordEvent.eventAction == 6) {
                sendImage(recordEvent.recordPath)
            }
        }
    }

    ///////////////////////////////////
    // 消息是否已读
    ///////////////////////////////////

    /**
     * 接收到消息 isRead 状态变更事件
     *
     * @param readEvent
     */
    fun onEvent(readEvent: LCIMConversationReadStatusEvent?) {
        if (null != conversation && null != readEvent) {
            if (conversation!!.conversationId == readEvent.conversationId) {
                // Hands the conversation's last delivered and last read times to the adapter, then
                // redraws every item so the marks update.
                itemAdapter.setDeliveredAndReadMark(conversation!!.lastDeliveredAt, conversation!!.lastReadAt)
                itemAdapter.notifyDataSetChanged()
            }
        }
    }

    ///////////////////////////////////
    // 消息撤回 & 修改
    ///////////////////////////////////

    /**
     * 接收到消息撤回的事件
     *
     * @param event
     */
    fun onEvent(event: LCIMMessageRecallEvent?) {
        if (null != conversation && null != event && null != event.message) {
            if (conversation!!.conversationId == event.message!!.conversationId) {
                // Only messages of the current conversation are recalled. The age check happens in
                // recallMessage.
                recallMessage(event.message!!)
            }
        }
    }

    /**
     * 接收到消息修改的事件
     *
     * @param event
     */
    fun onEvent(event: LCIMMessageModifyEvent?) {
        if (null != conversation && null != event && null != event.message) {
            if (conversation!!.conversationId == event.message!!.conversationId) {
                showUpdateMessageDialog(event.message!!)
            }
        }
    }

    /**
     * 根据 messageId 修改本地缓存中已发送了的消息
     *
     * @param event
     */
    fun onEvent(event: LCIMMessageUpdatedEvent?) {
        if (null != conversation && null != event && null != event.message) {
            // Replaces the matching message in the list with the edited copy carried by the event.
            if (conversation!!.conversationId == event.message.conversationId) {
                itemAdapter.updateMessage(event.message)
            }
        }
    }

    ///////////////////////////////////
    // 未读消息数量变更事件
    ///////////////////////////////////

    /**
     * 通知页面指定 conversation 未读消息数量变更
     *
     * @param event
     */
    fun onEvent(event: LCIMOfflineMessageCountChangeEvent?) {
        // Continues only for the current conversation with at least one unread message, then loads
        // those messages through paddingNewMessage.
        if (null == event || null == event.conversation || null == conversation) {
            return
        }
        if (conversation!!.conversationId != event.conversation!!.conversationId) {
            return
        }
        if (event.conversation!!.unreadMessagesCount < 1) {
            return
        }
        paddingNewMessage(event.conversation)
    }

    fun onEvent(event: ScrollToBottomEvent?) {
        // Does nothing once the view is gone.
        view?.recyclerView?.scrollToPosition(itemAdapter.itemCount - 1)
    }

    // Queries at most 100 messages: 250 unread gives a query for 100, and 7 unread gives a query
    // for 7. Results with filtered senders removed are appended in the order returned. Errors and
    // null lists end without any change.
    private fun paddingNewMessage(currentConversation: AVIMConversation?) {
        if (null != currentConversation && currentConversation.unreadMessagesCount >= 1) {
            currentConversation.queryMessages(if (currentConversation.unreadMessagesCount > 100)
                100
            else
                currentConversation.unreadMessagesCount, object : AVIMMessagesQueryCallback() {
                override fun done(list: MutableList<AVIMMessage>?, e: AVIMException?) {
                    if (null != e || null == list) {
                        return
                    }
                    for (msg in filterOutUnwantedMessages(list)) {
                        itemAdapter.addMessage(msg)
                    }
                    itemAdapter.notifyDataSetChanged()
                    // Reads the fragment's current conversation rather than the argument, counting
                    // a null as zero unread. read() is called only while that count is above zero.
                    if (conversation?.unreadMessagesCount ?: 0 > 0) {
                        conversation?.read()
                    }
                }
            })
        }
    }

    /**
     * 聊天界面，展示更新某条消息内容的对话框
     *
     * @param message
     */
    private fun showUpdateMessageDialog(message: AVIMMessage) {
        // Submit passes the edited text to updateMessage and cancel only closes the dialog. An
        // empty edit is passed on as it is.
        val content = EditText(activity)
        val builder = AlertDialog.Builder(activity!!)
        builder.setView(content)
        builder.setTitle("修改消息内容")
        builder.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
        builder.setPositiveButton("提交") { dialog, _ ->
            val newContent = content.text.toString()
            updateMessage(message, newContent)
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * 聊天界面，是否撤回消息的判断方法。1 小时内可以允许撤回。超过一个小时不允许撤回。
     *
     * @param message
     * @return
     */
    private fun isCanRecall(message: AVIMMessage?): Boolean {
        // The limit is strict. A message sent 59 minutes ago passes. One sent exactly 3,600,000 ms
        // ago fails, and so does a null message.
        return null != message && System.currentTimeMillis() - message.timestamp < RECALL_MESSAGE_MAX_TIME
    }

    // A message that is too old only shows RECALL_TIPS. Otherwise the server recall runs, and on
    // success the adapter swaps the message for the returned recalled message. On failure a toast
    // shows and the list is left unchanged.
    private fun recallMessage(message: AVIMMessage) {
        if (!isCanRecall(message)) {
            Toast.makeText(requireContext(), RECALL_TIPS, Toast.LENGTH_SHORT).show()
            return
        }
        conversation?.recallMessage(message, object : AVIMMessageRecalledCallback() {
            override fun done(recalledMessage: AVIMRecalledMessage?, e: AVException?) {
                if (null == e) {
                    itemAdapter.updateMessage(recalledMessage)
                } else {
                    Toast.makeText(activity, "撤回失败", Toast.LENGTH_SHORT).show()
                    debugToast("原因是：${e.message}")
                }
            }
        })
    }

    /**
     * 文件类消息添加到列表时需要强制添加
     *
     * @param message
     * @return
     */
    private fun needForce(message: AVIMMessage?): Boolean {
        // True for any AVIMFileMessage, including its subclasses; false for null and for other
        // messages. sendMessage passes the result as the force flag to itemAdapter.addMessage.
        return if (message != null && message is AVIMFileMessage) {
            true
        } else false

    }

    // 图片、文件选择
    ///////////////////////////////////

    /**
     * 聊天界面，分发视频录制的 Intent
     */
    private fun dispatchVideoRecordIntent() {
        // All four permissions must be granted. The user must also be logged in before
        // VideoRecordActivity opens. The conversation id is passed as ARG_EVENT_TAG, the same kind
        // of tag the input-bar handlers compare. The login subscription is bound to run only until
        // the fragment is destroyed.
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .subscribe(Consumer<Boolean> {
                    if (it) {
                        LoginModule.ensureLogin(context).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(Consumer<UserDomain> {
                            val intent = Intent(activity, VideoRecordActivity::class.java)
                            intent.putExtra(VideoRecordActivity.ARG_EVENT_TAG, conversation!!.conversationId)
                            startActivity(intent)
                        })
                    } else {
                        ToastUtils.showShort(R.string.base_permission_open_camera)
                    }
                })

    }

    private fun dispatchTakePictureIntent() {
    }

    /**
     * 聊天界面，分发从文件中 pick 图片的 intent
     */
    private fun dispatchPickPictureIntent() {
        // The result returns to onActivityResult under REQUEST_IMAGE_PICK.
        val photoPickerIntent = Intent(Intent.ACTION_PICK, null)
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(photoPickerIntent, REQUEST_IMAGE_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results are handled. A picked image is turned into a file path before it
        // is sent, and super always runs afterwards.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_IMAGE_CAPTURE -> sendImage(localCameraPath)
                REQUEST_IMAGE_PICK -> sendImage(getRealPathFromURI(activity, data!!.data!!))
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 获取 uri 对应的本地文件路径
     *
     * @param context     上下文
     * @param contentUri  内容 uri
     * @return File Path
     */
    private fun getRealPathFromURI(context: Context?, contentUri: Uri): String {
        // A file URI returns its encoded path directly. Any other URI is queried for the
        // MediaStore DATA column and gives the value in the first row. If the resolver returns no
        // cursor, the result is an empty string. The cursor is closed in finally on every path.
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        var cursor: Cursor? = null
        try {
            if (contentUri.scheme == "file") {
                return contentUri.encodedPath
            } else {
                cursor = context!!.contentResolver.query(contentUri, proj, null, null, null)
                return if (cursor != null) {
                    val column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    cursor.moveToFirst()
                    cursor.getString(column_index)
                } else {
                    ""
                }
            }
        } finally {
            cursor?.close()
        }
    }

    ///////////////////////////////////
    // 发送文件
    ///////////////////////////////////

    private fun sendText(content: String) {
        val message = AVIMTextMessage()
        message.text = content
        sendMessage(message)
    }

    private fun sendImage(imagePath: String) {
        try {
            // The anonymous subclass carries message type -2 and overrides upload. The file goes
            // through saveInBackground2, and on success fulFillFileInfo completes the callback, so
            // the send goes ahead only after the file is stored. A missing AVFile fails the
            // callback at once. An IOException while building the message is logged and nothing is
            // sent.
            val message = @AVIMMessageType(type = -2) object : AVIMImageMessage(imagePath) {
                override fun upload(callback: SaveCallback) {
                    if (avFile != null) {
                        avFile.saveInBackground2(this, imagePath,
                                object : SaveCallback() {
                                    override fun done(e: AVException?) {
                                        if (e != null) {
                                            callback.internalDone(e)
                                        } else {
                                            fulFillFileInfo(callback)
                                        }
                                    }
                                }, null)
                    } else {
                        callback.internalDone(AVException(RuntimeException("cannot find the file!")))
                    }
                }
            }
            sendMessage(message)
        } catch (e: IOException) {
            LCIMLogUtils.logException(e)
        }

    }

    private fun updateMessage(message: AVIMMessage, newContent: String) {
    }

    private fun sendAudio(audioPath: String) {
        try {
            // Same upload flow as sendImage, for an audio message typed -3.
            val audio = @AVIMMessageType(type = -3) object : AVIMAudioMessage(audioPath) {
                override fun upload(callback: SaveCallback) {
                    if (avFile != null) {
                        avFile.saveInBackground2(this, audioPath,
                                object : SaveCallback() {
                                    override fun done(e: AVException?) {
                                        if (e != null) {
                                            callback.internalDone(e)
                                        } else {
                                            fulFillFileInfo(callback)
                                        }
                                    }
                                }, null)
                    } else {
                        callback.internalDone(AVException(RuntimeException("cannot find the file!")))
                    }
                }
            }
            sendMessage(audio)
        } catch (e: IOException) {
            LCIMLogUtils.logException(e)
        }
    }

    private fun sendVideo(videoPath: String) {
        try {
            val videoMessage = @AVIMMessageType(type = -4) object : AVIMVideoMessage(videoPath) {
                // Adds the local video's width, height and rotation to the metadata. If reading
                // them throws, it falls back to 450, 800 and 90. A null metadata map is returned
                // without changes.
                override fun getFileMetaData(): MutableMap<String, Any>? {
                    var metaData = super.getFileMetaData()
                    if (metaData != null) {
                        try {
                            var videoInfo = VideoInfoUtil.getVideoInfo(localFilePath)
                            metaData.put("width", videoInfo.width)
                            metaData.put("height", videoInfo.height)
                            metaData.put("rotation", videoInfo.rotation)
                        } catch (e: Exception) {
                            metaData.put("width", 450)
                            metaData.put("height", 800)
                            metaData.put("rotation", 90)
                        }
                    }
                    return metaData
                }

                // Same upload flow as sendImage, for a video message typed -4.
                override fun upload(callback: SaveCallback) {
                    if (avFile != null) {
                        avFile.saveInBackground2(this, videoPath,
                                object : SaveCallback() {
                                    override fun done(e: AVException?) {
                                        if (e != null) {
                                            callback.internalDone(e)
                                        } else {
                                            fulFillFileInfo(callback)
                                        }
                                    }
                                }, null)
                    } else {
                        callback.internalDone(AVException(RuntimeException("cannot find the file!")))
                    }
                }
            }
            sendMessage(videoMessage)
        } catch (e: IOException) {
            LCIMLogUtils.logException(e)
        }
    }

    // Marks the message as sending, asks for a receipt and sends it, then adds it to the list at
    // once when addToList is set. added holds the result of that addMessage call. The callback
    // reads it when it runs: it updates the entry if added is true and adds the message otherwise.
    // A non-null message and a current conversation are required.
    @JvmOverloads
    fun sendMessage(message: AVIMMessage?, addToList: Boolean = true) {
        var added = false
        val option = AVIMMessageOption()
        option.receipt = true
        message?.messageStatus = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending
        conversation!!.sendMessage(message!!, option, object : AVIMConversationCallback() {
            override fun done(e: AVIMException?) {
                if (null != e) {
                    // On failure, a YellowIdentifyException found two causes down shows the
                    // review-failed dialog, but only while an activity is attached. Other errors
                    // only mark the message as failed.
                    message.messageStatus = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed
                    val yellowIdentifyException = e.cause?.cause
                    val hostActivity = activity
                    if (yellowIdentifyException is YellowIdentifyException && hostActivity != null) {
                        ConfirmDialog(hostActivity).dismissCancel()
                                .setConfirmText("确认")
                                .setContentText("您发送的内容审核未通过，发送失败")
                                .show()
                    }
                }
                if (!added) {
                    itemAdapter.addMessage(message)
                } else {
                    itemAdapter.updateMessage(message)
                }
                itemAdapter.notifyDataSetChanged()
            }
        })

        if (addToList) {
            added = itemAdapter.addMessage(message, needForce(message))
        }
        itemAdapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * Sender ids whose messages are dropped before they reach the list.
         */
        val CLIENTS_TO_FILTER_OUT = arrayOf("jubo")

        // 撤回消息必须在一个小时内，超过 1 小时不允许撤回
        // 提示语
        private const val RECALL_TIPS = "只能撤回60分钟内的消息"
        // 一个小时对应的毫秒数
        private const val RECALL_MESSAGE_MAX_TIME = 60 * 60 * 1000

        /**
         * These codes tell camera results from gallery results in onActivityResult.
         */
        private const val REQUEST_IMAGE_CAPTURE = 1
        private const val REQUEST_IMAGE_PICK = 2
    }

    // Requires the view to exist.
    protected fun scrollRvToLastPos() {
        view!!.recyclerView.scrollToPosition(itemAdapter.itemCount - 1)
    }
}
