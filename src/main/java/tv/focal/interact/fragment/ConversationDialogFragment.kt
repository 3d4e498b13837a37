/*
 * Shows a bottom-sheet chat between the signed-in user and one peer whose UserProfile is passed in
 * the fragment arguments. After setupViews binds the header, the message list and the EventBus
 * registration, initLoginLeanCloud opens the user's LeanCloud IM client and creates a conversation
 * with the peer. setConversation then stores that conversation, tags the input panel with its id
 * and loads history into the InteractChatAdapter. The input panel and other components talk to
 * this fragment only through EventBus events; each handler acts only when the event's tag or
 * conversation id matches the stored conversation. Outgoing text, image, audio and video all go
 * through sendMessage, which adds the message to the adapter locally and then refreshes it when
 * the send callback reports back.
 */
package tv.focal.interact.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.avos.avoscloud.AVCallback
import com.avos.avoscloud.AVException
import com.avos.avoscloud.SaveCallback
import com.avos.avoscloud.im.v2.AVIMClient
import com.avos.avoscloud.im.v2.AVIMConversation
import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.AVIMMessageOption
import com.avos.avoscloud.im.v2.AVIMTemporaryConversation
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.orhanobut.logger.Logger

import de.greenrobot.event.EventBus
import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException

import tv.focal.base.component.MyActivityLifecycleCallback
import tv.focal.base.domain.user.UserProfile
import tv.focal.base.modules.profile.LoginModule
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.thirdparty.leancloud.chatkit.cache.LCIMConversationItemCache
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
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMConversationUtils
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMLogUtils
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMNotificationUtils
import tv.focal.base.util.MyToastUtil
import tv.focal.base.util.ProgressDialogUtil
import tv.focal.base.util.UserUtil
import tv.focal.base.util.VideoInfoUtil
import tv.focal.base.util.permission.RxPermissions
import tv.focal.interact.R
import tv.focal.interact.activity.VideoRecordActivity
import tv.focal.interact.adapter.InteractChatAdapter
import tv.focal.interact.event.ScrollToBottomEvent
import tv.focal.interact.extension.saveInBackground2
import tv.focal.interact.view.InputBottomPannel
import tv.focal.interact.view.InteractRecyclerView
import tv.focal.interact.viewmodel.InteractViewModel

/**
 * Create it through getInstance so the peer profile is in the arguments. Without the profile, the
 * header stays blank and the conversation is created with the text "null" as its only member.
 */
class ConversationDialogFragment : BottomSheetDialogFragment() {

    /**
     * Stays null until createConversation succeeds and setConversation stores the result, so every
     * event handler ignores events until then. sendMessage and clearUnreadCount require it to be
     * set.
     */
    private var conversation: AVIMConversation? = null
    private var interactViewModel: InteractViewModel? = null
    /**
     * Assigned in setupViews before EventBus registration, so no event handler can run before the
     * adapter exists.
     */
    lateinit var itemAdapter: InteractChatAdapter
    /**
     * Read when a REQUEST_IMAGE_CAPTURE result arrives, so it must be assigned before such a
     * result is delivered, or reading the lateinit property throws.
     */
    lateinit var localCameraPath: String

    /**
     * onActivityResult uses these two codes to decide which path to send as an image.
     */
    private val REQUEST_IMAGE_CAPTURE = 1
    private val REQUEST_IMAGE_PICK = 2
    /**
     * The peer: its userId becomes the single conversation member and its nickname becomes the
     * conversation name and the header text.
     */
    private var userProfile: UserProfile? = null
    companion object {
        /**
         * The class's canonical name, which is non-null for this named top-level class.
         */
        @JvmStatic var TAG = ConversationDialogFragment::class.java.canonicalName!!
        var ARG_FRAGMENT_CONVERSATION = "arg_dialog_fragment_conversation"

        /**
         * The profile is stored as a Parcelable in the arguments bundle, so it is restored along
         * with the arguments when the fragment is recreated.
         */
        @JvmStatic
        fun getInstance(userProfile: UserProfile) : ConversationDialogFragment{
            val dialogFragment = ConversationDialogFragment()
            val args = Bundle().apply {
                putParcelable(ARG_FRAGMENT_CONVERSATION, userProfile)
            }
            dialogFragment.arguments = args
            return dialogFragment
        }
    }

    /**
     * The show listener forces the sheet to fully expanded each time it appears, rather than
     * letting it rest at its peek height. With outside touches and back presses both disabled, the
     * dialog closes only when code dismisses it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener{
            val d = it as BottomSheetDialog
            // The material container view exists only once the dialog is shown, which is why this
            // lookup runs inside the show listener.
            val bottomSheet = d.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from<FrameLayout>(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // 设置点击外部不会关闭Dialog
        dialog.setCanceledOnTouchOutside(false)
        // 设置按下返回键不会关闭Dialog
        dialog.setCancelable(false)
        // 设置Dialog无标题，背景透明
        setStyle(STYLE_NO_TITLE, 0)
        // With a transparent window background, only the inflated layout's own background is
        // drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_conversation, container, false)
        return view
    }

    /**
     * setupViews must run first: it creates itemAdapter and reads userProfile, and both are used
     * by the callbacks that initLoginLeanCloud starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        initLoginLeanCloud()
    }

    /**
     * The window exists and is attached by onStart, so size and attributes are applied here, and
     * applied again on every start.
     */
    override fun onStart() {
        super.onStart()
        setupDialogAttributes()
        adjustDialogSize()
    }

    private fun setupViews(){
        userProfile = arguments?.getParcelable(ARG_FRAGMENT_CONVERSATION)
        userProfile?.let {
            // The avatar is loaded with the application context. The memory cache is allowed (skip
            // set to false), but nothing is written to the disk cache.
            GlideApp.with(requireActivity().applicationContext)
                .load(it.avatar)
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(requireView().findViewById<CircleImageView>(R.id.conversation_user_avatar))

            val conversationUserNicknameTextView = requireView().findViewById<TextView>(R.id.conversation_user_nickname)
            // Falls back to a placeholder string resource when the nickname is null or empty.
            conversationUserNicknameTextView.text =
                if (TextUtils.isEmpty(it.nickname))
                    getString(R.string.lcim_user_no_name_hint_text)
                else
                    it.nickname
        }


        requireView().findViewById<InteractRecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            itemAdapter = InteractChatAdapter()
            itemAdapter.resetRecycledViewPoolSize(this)
            // Only onChanged is overridden, so auto-scrolling reacts to the notifyDataSetChanged
            // calls made in this class and not to item-range notifications.
            itemAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    if (canScrollToBottomAutomatically()) {
                        // Posted so that the scroll runs after the changed data has been laid out;
                        // it jumps to the newest item, which is the last index.
                        post { layoutManager?.scrollToPosition(itemAdapter.itemCount - 1) }
                    }
                }
            })

            adapter = itemAdapter
            // 支持点击空白的地方，自动隐藏输入模式
            addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        val itemView = rv.findChildViewUnder(event.x, event.y)
                        if (itemView != null) {
                            if (itemView.id == R.id.private_chat_item_root) {
                                this@ConversationDialogFragment.view?.findViewById<InputBottomPannel>(R.id.inputBottomPannel)?.dismissActionPannelAndKeyword()
                                return false
                            }
                        } else {
                            this@ConversationDialogFragment.view?.findViewById<InputBottomPannel>(R.id.inputBottomPannel)?.dismissActionPannelAndKeyword()
                            return false
                        }
                    }
                    return false
                }
            })
        }

        // The greenrobot EventBus used here finds the public methods named onEvent and matches
        // them by parameter type. This registration is paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this)
    }

    /**
     * Unregistering before super stops events from reaching handlers that would look up views that
     * are being torn down.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Opens the IM client under the current user's uid as its client id. Conversation creation is
     * chained inside the open callback, because creating a conversation needs an open client.
     */
    private fun initLoginLeanCloud(){

        val userUtil = UserUtil.getInstance()
        AVIMClient.getInstance(userUtil.uid.toString())
            .open(object : AVIMClientCallback() {
                override fun done(client: AVIMClient, e: AVIMException?) {
                    if (e == null) {
                        Logger.i("private conversation -----------> 成功打开连接")
                        // The peer is the sole member, addressed by the uid that its IM client opens
                        // with; the conversation is named by its nickname. If the profile or
                        // nickname is null, toString gives the text "null".
                        val memberList:ArrayList<String> = arrayListOf(userProfile?.userId.toString())
                        // Arguments after the name: no attributes, not transient, and unique. With
                        // the unique flag, LeanCloud returns the existing conversation with the
                        // same members instead of creating a duplicate.
                        client.createConversation(memberList,
                            userProfile?.nickname.toString(),
                            null,
                            false,
                            true,
                            object : AVIMConversationCreatedCallback() {
                                // Only success is handled here: a creation error leaves
                                // conversation null, so the chat stays inert.
                                override fun done(avimConversation: AVIMConversation?, e: AVIMException?) {
                                    if (e == null) {
                                        Logger.i("private conversation -----------> 成功创建会话")
                                        updateConversation(avimConversation)
                                    }
                                }
                            })
                    }else{
                        // A connection failure is shown to the user as the exception's text.
                        ToastUtils.showShort(e.toString())
                    }
                }
            })
    }

    /**
     * Ignores null. Otherwise it stores and displays the conversation, records its id in
     * LCIMConversationItemCache, and resolves its name, acting only on an error from that lookup.
     */
    private fun updateConversation(conversation: AVIMConversation?) {
        conversation?.let { currentConversation->

            if (currentConversation is AVIMTemporaryConversation) {
                println("Conversation expired flag: " + currentConversation.isExpired)
            }
            setConversation(currentConversation)
            LCIMConversationItemCache.getInstance().insertConversation(currentConversation.conversationId)
            LCIMConversationUtils.getConversationName(currentConversation, object : AVCallback<String>() {
                override fun internalDone0(s: String, e: AVException?) {
                    if (null != e) {
                        LCIMLogUtils.logException(e)
                    }
                }
            })
        }
    }

    /**
     * Pages older history. It queries 20 messages before the oldest message in the adapter, using
     * that message's id and timestamp as the cursor. With no messages loaded there is no cursor,
     * so it only stops the refresh spinner.
     */
    private fun updateMessages() {
        val firstMsg = itemAdapter.firstMessage
        if (firstMsg == null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setRefreshing(false)
            return
        }
        conversation?.queryMessages(
            firstMsg.messageId,
            firstMsg.timestamp,
            20,
            object : AVIMMessagesQueryCallback() {
                override fun done(messages: List<AVIMMessage>?, e: AVIMException?) {
                    // The spinner is stopped on every outcome, before the result is checked.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setRefreshing(false)
                    if (filterException(e) && messages != null) {
                        if (!messages.isEmpty()) {
                            val filteredMessages: List<AVIMMessage> = filterOutUnwantedMessages(messages)
                            itemAdapter.addMessageList(filteredMessages)
                            // The delivered and read timestamps are re-applied so the receipt
                            // marks also cover the newly added rows.
                            itemAdapter.setDeliveredAndReadMark(conversation!!.lastDeliveredAt, conversation!!.lastReadAt)
                            itemAdapter.notifyDataSetChanged()
                        }
                    }
                }
            })
    }

    /**
     * If the view is already gone, it returns before storing anything, so conversation stays null
     * and every event handler keeps ignoring events.
     */
    private fun setConversation(conversation: AVIMConversation) {
        val parentView = view ?: return
        this.conversation = conversation
        var refreshLayout = parentView.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        refreshLayout.isEnabled = true
        val bottomPannel = parentView.findViewById<InputBottomPannel>(R.id.inputBottomPannel)
        // The input panel carries the conversation id as its tag. The text, action and record
        // handlers compare an event's tag with this id, so the value set here decides which events
        // are accepted.
        bottomPannel.tag = conversation.conversationId

        // load messages async
        fetchMessages()
        // fetchMessages only starts an asynchronous query, so the conversation is marked read
        // here, before the history arrives.
        this.conversation?.read()
        LCIMNotificationUtils.addTag(conversation.conversationId)
        if (!conversation.isTransient) {
            // An empty member list means the conversation info has not been loaded yet. It is
            // fetched first, and on error the decision is made with whatever members are present.
            if (conversation.members.isEmpty()) {
                conversation.fetchInfoInBackground(object : AVIMConversationCallback() {
                    override fun done(e: AVIMException?) {
                        if (null != e) {
                            LCIMLogUtils.logException(e)
                            Toast.makeText(parentView.context, "encounter network error, please try later.", Toast.LENGTH_SHORT).show()
                        }
                        // User names are shown only in group chats: a one-to-one chat has 2
                        // members and hides them, while 3 or more members show them.
                        itemAdapter.showUserName(conversation.members.size > 2)
                    }
                })
            } else {
                itemAdapter.showUserName(conversation.members.size > 2)
            }
        } else {
            // A transient conversation has no fixed member list, so names are always shown.
            itemAdapter.showUserName(true)
        }
    }

    /**
     * Loads the latest page of history with the library's default query. It replaces the adapter
     * contents, applies the receipt marks, scrolls to the newest item, and clears the unread
     * count. On error, filterException reports the problem and nothing changes.
     */
    private fun fetchMessages() {
        conversation?.let { thisConversation->
            thisConversation.queryMessages(object : AVIMMessagesQueryCallback() {
                override fun done(messageList: List<AVIMMessage>?, e: AVIMException?) {
                    if (filterException(e) && messageList != null) {
                        itemAdapter.setMessageList(filterOutUnwantedMessages(messageList))
                        itemAdapter.setDeliveredAndReadMark(conversation!!.lastDeliveredAt, conversation!!.lastReadAt)
                        itemAdapter.notifyDataSetChanged()

                        view?.findViewById<InteractRecyclerView>(R.id.recyclerView)?.let {
                            it.scrollToPosition(itemAdapter.itemCount - 1)
                        }
                        clearUnreadCount()
                    }
                }
            })
        }
    }

    /**
     * Sends the typed text only when it is non-empty and the event's tag equals this
     * conversation's id; text from another conversation's panel is dropped.
     */
    fun onEvent(textEvent: LCIMInputBottomBarTextEvent?) {
        if (conversation != null && textEvent != null) {
            if (!TextUtils.isEmpty(textEvent.sendContent) && conversation!!.conversationId
                    .equals(textEvent.tag)
            ) {
                sendText(textEvent.sendContent)
            }
        }
    }

    /**
     * For an incoming message in this conversation: if there are unread messages, it reloads the
     * whole unread batch through paddingNewMessage. Otherwise it appends just this message, unless
     * isUnWant rejects it.
     */
    fun onEvent(messageEvent: LCIMIMTypeMessageEvent?) {
        if (conversation != null && messageEvent != null) {
            if (conversation!!.conversationId == messageEvent.conversation!!.conversationId) {
                conversation?.let { thisConversation->
                    println("currentConv unreadCount=" + thisConversation.unreadMessagesCount)
                    if (thisConversation.unreadMessagesCount > 0) {
                        paddingNewMessage(conversation)
                    } else if (!isUnWant(messageEvent.message!!)) {
                        itemAdapter.addMessage(messageEvent.message!!)
                        itemAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Only a failed message belonging to this conversation is resent. Passing false skips the
     * local add before sending, so the send callback adds the conversation's last message instead.
     */
    fun onEvent(resendEvent: LCIMMessageResendEvent?) {
        if (conversation != null && resendEvent != null && resendEvent.message != null) {
            if (conversation!!.conversationId == resendEvent.message.conversationId &&
                AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed == resendEvent.message.messageStatus) {
                if (conversation!!.conversationId == resendEvent.message.conversationId) {
                    sendMessage(resendEvent.message, false)
                }
            }
        }
    }

    /**
     * Accepts only the action codes 0 and 1; any other code is ignored.
     */
    fun onEvent(event: LCIMInputBottomBarEvent?) {
        if (conversation != null && event != null) {
            if (conversation!!.conversationId == event.tag) {
                // 0：选择图片，1：拍摄视频
                when (event.eventAction) {
                    0 ->{
                        dispatchPickPictureIntent()
                    }
                    1 ->{
                        dispatchVideoRecordIntent()
                    }
                }
            }
        }
    }

    /**
     * The local copy lets the compiler smart-cast conversation. Audio (4) and video (5) are sent
     * only when the recorded duration is positive, while a photo (6) is sent whatever its
     * duration. Events with an empty path are dropped.
     */
    fun onEvent(recordEvent: LCIMInputBottomBarRecordEvent?) {
        val conversation = this.conversation
        if (conversation != null && recordEvent != null && !TextUtils.isEmpty(recordEvent.recordPath)) {
            if (conversation.conversationId == recordEvent.tag) {
                // 4：语音，5：视频，6：拍照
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
    }

    /**
     * Re-applies the conversation's delivered and read timestamps so the receipt marks in the list
     * stay current.
     */
    fun onEvent(readEvent: LCIMConversationReadStatusEvent?) {
        if (conversation != null && readEvent != null) {
            if (conversation!!.conversationId == readEvent.conversationId) {
                itemAdapter.setDeliveredAndReadMark(conversation!!.lastDeliveredAt, conversation!!.lastReadAt)
                itemAdapter.notifyDataSetChanged()
            }
        }
    }

    fun onEvent(event: LCIMMessageRecallEvent?) {
        if (conversation != null && event != null && event!!.message != null) {
            if (conversation!!.conversationId == event.message.conversationId) {
                recallMessage(event.message)
            }
        }
    }

    /**
     * Opens the edit dialog for a message, but only when the message belongs to this conversation.
     */
    fun onEvent(event: LCIMMessageModifyEvent?) {
        if (conversation != null && event != null && event!!.message != null) {
            if (conversation!!.conversationId == event.message.conversationId) {
                showUpdateMessageDialog(event.message)
            }
        }
    }

    /**
     * Replaces the matching message in the adapter, but only when it belongs to this conversation.
     */
    fun onEvent(event: LCIMMessageUpdatedEvent?) {
        if (conversation != null && event != null && event!!.message != null) {
            if (conversation!!.conversationId == event.message.conversationId) {
                itemAdapter.updateMessage(event.message)
            }
        }
    }

    /**
     * Ignored unless the event names this same conversation and that conversation has at least one
     * unread message.
     */
    fun onEvent(event: LCIMOfflineMessageCountChangeEvent?) {
        if ((event == null) || (event!!.conversation == null) || (conversation?.conversationId != event!!.conversation.conversationId)) {
            return
        }
        if (event!!.conversation.unreadMessagesCount < 1) {
            return
        }
        paddingNewMessage(event!!.conversation)
    }

    /**
     * Scrolls to the newest item whenever this event is posted, if the view still exists.
     */
    fun onEvent(event: ScrollToBottomEvent?) {
        view?.let {
            val recyclerView = it.findViewById<InteractRecyclerView>(R.id.recyclerView)
            recyclerView?.scrollToPosition(itemAdapter.itemCount - 1)

        }

    }

    /**
     * Fetches the newest unread messages, with the count capped at 100. For example, 7 unread
     * fetches 7, while 250 unread fetches only the newest 100. Filtered messages are appended one
     * by one and the unread count is cleared. Errors return silently.
     */
    private fun paddingNewMessage(currentConversation: AVIMConversation?) {
        if (currentConversation != null && currentConversation.unreadMessagesCount >= 1) {
            currentConversation.queryMessages(
                if (currentConversation.unreadMessagesCount > 100) 100 else currentConversation.unreadMessagesCount,
                object : AVIMMessagesQueryCallback() {
                    override fun done(messages: List<AVIMMessage>?, e: AVIMException?) {
                        if (e != null || messages == null) {
                            return
                        }
                        val filteredMessages = filterOutUnwantedMessages(messages)
                        for (message in filteredMessages) {
                            itemAdapter.addMessage(message)
                        }
                        itemAdapter.notifyDataSetChanged()
                        clearUnreadCount()
                    }
                })
        }
    }

    /**
     * A plain EditText dialog built on the activity context. Submit passes the entered text, which
     * may be empty, to updateMessage along with the original message.
     */
    private fun showUpdateMessageDialog(message: AVIMMessage?) {
        val context = requireActivity()
        val editText = EditText(context)
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setView(editText)
        dialogBuilder.setTitle("修改消息内容")
        dialogBuilder.setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
        dialogBuilder.setPositiveButton("提交") { dialog, which ->
            val newContent = editText.text.toString()
            updateMessage(message, newContent)
            dialog.dismiss()
        }
        dialogBuilder.show()
    }

    // 拍摄视频
    private fun dispatchVideoRecordIntent(){
        val perms = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
        )
        RxPermissions(this@ConversationDialogFragment)
            .request(*perms)
            .subscribe {granted->
                if (granted){
                    LoginModule.ensureLogin(context)
                        .subscribe {
                            val intent = Intent(requireActivity(), VideoRecordActivity::class.java)
                            intent.putExtra(VideoRecordActivity.ARG_EVENT_TAG, conversation!!.conversationId)
                            startActivity(intent)
                        }
                }else{
                    ToastUtils.showShort(R.string.base_permission_open_camera)
                }
            }
    }

    // 选择图片
    private fun dispatchPickPictureIntent() {
        // Asks for an image from external media storage. The chosen item comes back to
        // onActivityResult under REQUEST_IMAGE_PICK.
        val intent = Intent(
            Intent.ACTION_PICK,
            null,
        )
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, REQUEST_IMAGE_PICK)
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick or capture sends nothing. super is always
     * called afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_IMAGE_CAPTURE -> {
                    sendImage(localCameraPath)
                }
                REQUEST_IMAGE_PICK -> {
                    // A pick result must carry a data Uri, which is turned into a file path before
                    // sending.
                    sendImage(getRealPathFromURI(requireActivity(), data!!.data!!))
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    private fun getRealPathFromURI(context: Context, contentUri: Uri): String {
        if (contentUri.scheme == "file") {
            return contentUri.encodedPath!!
        }
        var cursor: Cursor? = null
        var result:String = ""
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            if (cursor != null){
                val columnIndex = cursor!!.getColumnIndex(MediaStore.Images.Media.DATA)
                if (columnIndex >= 0 && cursor!!.moveToFirst()) {
                    result = cursor.getString(columnIndex) ?: ""
                }
            }

        } finally {
            if (cursor != null) {
                // Closed in finally, so the cursor is released even when reading it throws.
                cursor.close()
            }
        }
        return result
    }

    /**
     * Sends with the default addToList, so the text appears in the list immediately.
     */
    private fun sendText(content: String) {
        val textMessage = AVIMTextMessage()
        textMessage.text = content
        sendMessage(textMessage)
    }

    /**
     * The anonymous subclass replaces the upload step so the file is saved through
     * saveInBackground2 with its local path. On success, fulFillFileInfo completes the library's
     * callback. If there is no file object, the callback fails with an exception. An IOException
     * while building the message is only logged, and nothing is sent.
     */
    private fun sendImage(imagePath: String) {
        try {
            val imageMessage = object : AVIMImageMessage(imagePath) {
                override fun upload(callback: SaveCallback) {
                    if (null != avFile) {
                        avFile!!.saveInBackground2(
                            this,
                            imagePath,
                            object : SaveCallback() {
                                override fun done(e: AVException?) {
                                    if (null != e) {
                                        callback.internalDone(e)
                                    } else {
                                        fulFillFileInfo(callback)
                                    }
                                }
                            },
                            null
                        )
                    } else {
                        callback.internalDone(AVException(RuntimeException("cannot find the file!")))
                    }
                }
            }
            sendMessage(imageMessage)
        } catch (exception: IOException) {
            LCIMLogUtils.logException(exception)
        }
    }

    /**
     * Same upload override as sendImage, applied to an audio file.
     */
    private fun sendAudio(audioPath: String) {
        try {
            val audioMessage = object : AVIMAudioMessage(audioPath) {
                override fun upload(callback: SaveCallback) {
                    if (null != avFile) {
                        avFile!!.saveInBackground2(this, audioPath, object : SaveCallback() {
                            override fun done(e: AVException?) {
                                if (null != e) {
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
            sendMessage(audioMessage)
        } catch (exception: IOException) {
            LCIMLogUtils.logException(exception)
        }
    }

    /**
     * Same upload override as sendImage, with a progress dialog shown on the top activity while
     * the video uploads.
     */
    private fun sendVideo(videoPath: String) {
        try {
            val videoMessage = object : AVIMVideoMessage(videoPath) {

                override fun upload(callback: SaveCallback) {
                    if (null != avFile) {
                        ProgressDialogUtil.getInstance().show(MyActivityLifecycleCallback.topActivity(), "正在处理...")
                        avFile!!.saveInBackground2(this, videoPath, object : SaveCallback() {
                            override fun done(e: AVException?) {
                                if (null != e) {
                                    callback.internalDone(e)
                                } else {
                                    fulFillFileInfo(callback)
                                }
                                // Dismissed on both success and failure, and posted to the main
                                // looper so it runs there whatever thread the callback uses.
                                Handler(Looper.getMainLooper()).post {
                                    ProgressDialogUtil.getInstance().dismiss()
                                }
                            }
                        }, null)
                    } else {
                        callback.internalDone(AVException(RuntimeException("cannot find the file!")))
                    }
                }

                // Adds width, height and rotation read from the local video to the metadata from
                // super. If reading the video throws, fixed fallback values are used instead. A
                // null map from super is returned unchanged.
                override fun getFileMetaData(): MutableMap<String, Any>? {
                    var fileMetaData = super.getFileMetaData()
                    if (fileMetaData != null) {
                        try {
                            val videoPath = getLocalFilePath()
                            val videoInfo = VideoInfoUtil.getVideoInfo(videoPath)
                            fileMetaData["width"] = videoInfo.width
                            fileMetaData["height"] = videoInfo.height
                            fileMetaData["rotation"] = videoInfo.rotation
                        } catch (e: Exception) {
                            fileMetaData["width"] = 450
                            fileMetaData["height"] = 800
                            fileMetaData["rotation"] = 90
                        }
                    }
                    return fileMetaData
                }
            }
            sendMessage(videoMessage)
        } catch (exception: IOException) {
            LCIMLogUtils.logException(exception)
        }
    }

    @JvmOverloads
    fun sendMessage(message: AVIMMessage?, addToList: Boolean = true) {
        var added = false
        val option = AVIMMessageOption()
        option.setReceipt(true)
        conversation!!.sendMessage(message!!, option, object : AVIMConversationCallback() {
            override fun done(e: AVIMException?) {
                if (!added) {
                    itemAdapter.addMessage(conversation!!.lastMessage)
                } else {
                    itemAdapter.updateMessage(conversation!!.lastMessage)
                }
                itemAdapter.notifyDataSetChanged()
                if (e != null) {
                    LCIMLogUtils.logException(e)
                }
            }
        })

        if (addToList) {
            added = itemAdapter.addMessage(message)
        }
        itemAdapter.notifyDataSetChanged()
    }

    /**
     * Sender client ids whose messages are never shown.
     */
    private val CLIENTS_TO_FILTER_OUT = arrayOf("jubo")

    // leancloud 屏蔽 clientid 为jubo的消息内容
    private fun filterOutUnwantedMessages(messages: List<AVIMMessage>): List<AVIMMessage> {
        val filteredMessages: MutableList<AVIMMessage> = ArrayList()
        for (message in messages) {
            if (!CLIENTS_TO_FILTER_OUT.contains(message.from)) {
                filteredMessages.add(message)
            }
        }
        return filteredMessages
    }

    /**
     * Returns true only when there is no error. On error it logs the exception and shows a toast,
     * so callers go on only with successful results.
     */
    private fun filterException(e: Exception?): Boolean {
        if (e != null) {
            LCIMLogUtils.logException(e)
            MyToastUtil.showShort("获取消息记录失败，请检查网络")
        }
        return e == null
    }

    /**
     * Calls read only when there is something unread, which avoids a server call when the count is
     * already zero.
     */
    private fun clearUnreadCount() {
        if (conversation!!.unreadMessagesCount > 0) {
            conversation!!.read()
        }
    }


    private fun updateMessage(message: AVIMMessage?, newContent: String) {
    }

    private fun recallMessage(message: AVIMMessage?) {
    }

    /**
     * No dimming behind the sheet, full window width, and anchored to the bottom of the screen.
     */
    private fun setupDialogAttributes(){
        getDialog()?.let {
            val attributes = it.window!!.attributes.apply {
                dimAmount = 0f
                width = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
            }
            it.window!!.attributes = attributes
        }
    }

    /**
     * Width is the full screen width and height is 55% of the screen height, truncated. For
     * example, a screen 1920 px tall gives 1056 px.
     */
    private fun adjustDialogSize(){
        dialog?.let {
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            it.window!!.setLayout(displayMetrics.widthPixels, (displayMetrics.heightPixels * 0.55).toInt())
        }
    }
}
