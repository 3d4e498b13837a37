/*
 * A custom LinearLayout that serves as a chat input bar: it inflates its layout, posts trimmed
 * text as an LCIMInputBottomBarTextEvent on the default EventBus, and switches between a
 * more-actions popup and an audio-record popup that sit where the soft keyboard is. initView wires
 * every listener once from both constructors and keeps the two popups in lateinit fields, which
 * setTag, dismissActionPannelAndKeyword and the click handlers then share. A text watcher swaps
 * the action button for the send button whenever the field has text. Both popups post
 * ScrollToBottomEvent when the keyboard opens and dismiss themselves when it closes.
 */
package tv.focal.interact.view

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import de.greenrobot.event.EventBus
import tv.focal.base.listener.SimpleTextWatcher
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMInputBottomBarTextEvent
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMSoftInputUtils
import tv.focal.interact.R
import tv.focal.interact.event.ScrollToBottomEvent

class PrivateChatInputPannel : LinearLayout {
    private lateinit var actionsPopup: ActionPannelPopup

    private fun initView(context: Context) {
        View.inflate(context, R.layout.layout_private_chat_input_pannel, this)

        //发送消息按钮监听
        findViewById<TextView>(R.id.inputBtnSend).setOnClickListener {
            // The text is trimmed before checking, so "  hi " is sent as "hi" and the field is
            // cleared, while whitespace-only input shows a toast and leaves the field as it was.
            findViewById<EditText>(R.id.inputEditContent).let {
                val message = it.text.toString()
                var realMessage = message.trim()
                if (TextUtils.isEmpty(realMessage)) {
                    Toast.makeText(this@PrivateChatInputPannel.context, R.string.lcim_message_is_null, Toast.LENGTH_SHORT).show()
                } else {
                    it.setText("")
                    // 加一个 0.5 的最小发送消息间隔
                    Handler().postDelayed({ it.isEnabled = true }, MIN_INTERVAL_SEND_MESSAGE)
                    // The event carries the constant 3, the trimmed text and this view's current
                    // tag, which is the same tag setTag copies onto both popups.
                    val sendTextEvent = LCIMInputBottomBarTextEvent(3,
                            realMessage, tag)
                    EventBus.getDefault().post(sendTextEvent)
                }
            }
        }

        //输入框监听
        setEditTextChangeListener()

        //初始化声权限录制按钮
        initRecordBtn()

        //设置更多菜单
        val actionsPopup = ActionPannelPopup(this, context)
        actionsPopup.setSizeForSoftKeyboard()
        actionsPopup.setOnSoftKeyboardOpenCloseListener(object : ActionPannelPopup.OnSoftKeyboardOpenCloseListener {
            override fun onKeyboardOpen(keyBoardHeight: Int) {
                EventBus.getDefault().post(ScrollToBottomEvent())
            }

            override fun onKeyboardClose() {
                // Checking isShowing first means a closing keyboard collapses the popup only when
                // it is actually open.
                if (actionsPopup.isShowing) {
                    actionsPopup.dismiss()
                }
            }
        })
        // The popup is kept in a local val so the listener above can capture it; it is stored in
        // the field only after it is fully configured, and setTag reads it from there.
        this.actionsPopup = actionsPopup

        //初始化录音弹窗
        val audioRecordPopup = AudioRecordPopup(this, context)
        audioRecordPopup.setSizeForSoftKeyboard()
        audioRecordPopup.setOnSoftKeyboardOpenCloseListener(object : AudioRecordPopup.OnSoftKeyboardOpenCloseListener {
            override fun onKeyboardOpen(keyBoardHeight: Int) {
                EventBus.getDefault().post(ScrollToBottomEvent())
            }

            override fun onKeyboardClose() {
                if (audioRecordPopup.isShowing) {
                    audioRecordPopup.dismiss()
                }
            }
        })
        this.audioRecordPopup = audioRecordPopup

        //隐藏语音框监听事件
        findViewById<ImageView>(R.id.hideVoiceBtn).setOnClickListener {
            // Returns to keyboard input: the toggle buttons swap back, both popups close, and the
            // field is made focusable and given focus so the keyboard has a target.
            findViewById<ImageButton>(R.id.showVoiceBtn).visibility = VISIBLE
            (it as ImageView).visibility = GONE

            findViewById<EditText>(R.id.inputEditContent).visibility = VISIBLE
            actionsPopup.dismiss()
            audioRecordPopup.dismiss()
            LCIMSoftInputUtils.showSoftInput(context, findViewById(R.id.inputEditContent))
            findViewById<EditText>(R.id.inputEditContent).isFocusableInTouchMode = true
            findViewById<EditText>(R.id.inputEditContent).requestFocus()
        }

        //显示语音框监听事件
        findViewById<ImageButton>(R.id.showVoiceBtn).setOnClickListener {
            findViewById<ImageView>(R.id.hideVoiceBtn).visibility = VISIBLE
            (it as ImageButton).visibility = GONE

            findViewById<EditText>(R.id.inputEditContent).visibility = VISIBLE
            findViewById<EditText>(R.id.inputEditContent).requestFocus()
            actionsPopup.dismiss()
            // If the keyboard is already up, the audio popup is shown at once. Otherwise the
            // keyboard is raised first and showAtBottomPending is called. isKeyboardOpen is
            // nullable, and !! throws NullPointerException if it is still null.
            if (audioRecordPopup.isKeyboardOpen!!) {
                audioRecordPopup.showAtBottom()
            } else {
                LCIMSoftInputUtils.showSoftInput(context, findViewById(R.id.inputEditContent))
                findViewById<EditText>(R.id.inputEditContent).isFocusableInTouchMode = true
                findViewById<EditText>(R.id.inputEditContent).requestFocus()
                audioRecordPopup.showAtBottomPending()
            }
            LCIMSoftInputUtils.showSoftInput(context, findViewById(R.id.inputEditContent))
        }

        //显示键盘其他操作监听事件
        findViewById<ImageButton>(R.id.inputBtnAction).setOnClickListener {
            findViewById<ImageView>(R.id.hideVoiceBtn).visibility = GONE
            findViewById<ImageButton>(R.id.showVoiceBtn).visibility = VISIBLE
            findViewById<EditText>(R.id.inputEditContent).visibility = VISIBLE

            if (audioRecordPopup.isShowing) {
                audioRecordPopup.dismiss()
            }
            // This button toggles: a second tap while the actions popup is showing dismisses it.
            // The audio popup is always closed first, so this button never leaves both popups
            // open.
            if (!actionsPopup.isShowing) {
                if (actionsPopup.isKeyboardOpen!!) {
                    actionsPopup.showAtBottom()
                } else {
                    LCIMSoftInputUtils.showSoftInput(context, findViewById(R.id.inputEditContent))
                    findViewById<EditText>(R.id.inputEditContent).isFocusableInTouchMode = true
                    findViewById<EditText>(R.id.inputEditContent).requestFocus()
                    actionsPopup.showAtBottomPending()
                }
            } else {
                actionsPopup.dismiss()
            }
        }

        // Tapping the field closes both popups and resets the voice toggle to its "show" state, so
        // the keyboard replaces whatever panel was there.
        findViewById<EditText>(R.id.inputEditContent).setOnClickListener {
            //关闭弹窗，隐藏语音输入框
            actionsPopup.dismiss()
            audioRecordPopup.dismiss()
            findViewById<ImageView>(R.id.hideVoiceBtn).visibility = GONE
            findViewById<ImageButton>(R.id.showVoiceBtn).visibility = VISIBLE
            LCIMSoftInputUtils.showSoftInput(context, findViewById(R.id.inputEditContent))
        }
    }

    constructor (context: Context) : super(context) {
        initView(context)
    }

    constructor (context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private lateinit var audioRecordPopup: AudioRecordPopup

    companion object {
        // 发送消息后重新启用输入框的延迟（毫秒）
        private var MIN_INTERVAL_SEND_MESSAGE: Long = 500
    }

    /**
     * Keeps the popups' tags in step with this view's tag. This relies on actionsPopup and
     * audioRecordPopup having been assigned in initView.
     */
    override fun setTag(tag: Any?) {
        super.setTag(tag)
        actionsPopup.tag = tag
        audioRecordPopup.tag = tag
    }

    /**
     * Only the actions popup is dismissed here. The audio popup is left as it is while the
     * keyboard is hidden.
     */
    fun dismissActionPannelAndKeyword() {
        actionsPopup.dismiss()
        LCIMSoftInputUtils.hideSoftInput(context, findViewById<EditText>(R.id.inputEditContent))
    }

    private fun setEditTextChangeListener() {
        findViewById<EditText>(R.id.inputEditContent).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any character, including a space, counts as non-empty. Typing " " shows the send
                // button, and pressing it then shows the empty-message toast. Clearing the field
                // back to "" restores the action button.
                findViewById<ImageButton>(R.id.inputBtnAction).visibility = if (s.isNotEmpty()) GONE else VISIBLE
                findViewById<TextView>(R.id.inputBtnSend).visibility = if (s.isNotEmpty()) VISIBLE else GONE
            }
        })
    }

    /**
     * The body is empty, so the call in initView currently has no effect.
     */
    private fun initRecordBtn() {
    }
}
