/*
 * Builds a chat input bar with a text field, a send button, voice and keyboard toggles, an action
 * popup and a record button, and reports what the user enters through EventBus. Typed text is
 * trimmed and posted as a text event, and a finished recording is posted as a record event with
 * its path and length in seconds; both events carry the panel's tag. The voice, keyboard and
 * action buttons switch the bar between text mode and record mode, and they coordinate the soft
 * keyboard with ActionPannelPopup, which reports when the keyboard opens and closes. The popup is
 * created in initView, so setTag works only once construction has finished.
 */
package tv.focal.interact.view

import android.Manifest
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import de.greenrobot.event.EventBus
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.layout_input_bottom_pannel.view.*
import tv.focal.base.listener.SimpleTextWatcher
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMInputBottomBarRecordEvent
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMInputBottomBarTextEvent
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMPathUtils
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMSoftInputUtils
import tv.focal.base.util.MyToastUtil
import tv.focal.base.util.permission.RxPermissions
import tv.focal.interact.R
import tv.focal.interact.event.ScrollToBottomEvent

class InputBottomPannel : LinearLayout {

    /**
     * Created in initView and sized to the soft keyboard; setTag and every click handler depend on
     * it.
     */
    private lateinit var actionsPopup: ActionPannelPopup

    companion object {
        /**
         * Delay in milliseconds before the text field is set enabled again after a send.
         */
        private val MIN_INTERVAL_SEND_MESSAGE: Long = 500
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {

        // set ui
        View.inflate(context, R.layout.layout_input_bottom_pannel, this)

        inputBtnSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Text that is only whitespace trims to empty and is rejected with a toast, so no
                // event is posted.
                val content = inputEditContent.text.toString().trim()
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this@InputBottomPannel.context, R.string.lcim_message_is_null, Toast.LENGTH_SHORT).show()
                    return
                }
                inputEditContent.apply {
                    setText("")
                    Handler().postDelayed({ isEnabled = true }, MIN_INTERVAL_SEND_MESSAGE)
                }
                // The panel's tag goes with the event so that receivers can tell which panel sent
                // it.
                EventBus.getDefault().post(LCIMInputBottomBarTextEvent(3, content, this@InputBottomPannel.getTag()))
            }

        })

        setEditTextChangeListener()
        initRecordBtn()

        val pannelView = this
        actionsPopup = ActionPannelPopup(pannelView, context)

        actionsPopup.setSizeForSoftKeyboard()
        actionsPopup.setOnSoftKeyboardOpenCloseListener(object : ActionPannelPopup.OnSoftKeyboardOpenCloseListener {
            override fun onKeyboardOpen(keyBoardHeight: Int) {
                // 确保主activity此时scroll到bottom
                EventBus.getDefault().post(ScrollToBottomEvent())
            }

            // Closing the keyboard also hides the action popup, but only if the popup is showing.
            override fun onKeyboardClose() {
                if (actionsPopup.isShowing)
                    actionsPopup.dismiss()
            }
        })

        inputBtnVoice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 唤出语音消息
                val activity = context as FragmentActivity
                // The switch to record mode happens only after RECORD_AUDIO is granted; a denial
                // leaves the bar in text mode and shows a toast. The cast above throws if the
                // context is not a FragmentActivity.
                RxPermissions(activity).request(Manifest.permission.RECORD_AUDIO).subscribe(Consumer<Boolean> { granted: Boolean ->
                    if (granted) {
                        inputBtnKeyboard.visibility = View.VISIBLE
                        inputBtnVoice.visibility = View.GONE
                        inputEditContent.visibility = View.GONE
                        inputBtnRecord.visibility = View.VISIBLE
                        actionsPopup.dismiss()
                        LCIMSoftInputUtils.hideSoftInput(context, inputEditContent)
                    } else {
                        MyToastUtil.showShort("没有录音权限")
                    }
                })
            }

        })

        inputBtnKeyboard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 唤出键盘
                inputBtnVoice.visibility = View.VISIBLE
                inputBtnKeyboard.visibility = View.GONE
                inputEditContent.visibility= View.VISIBLE
                inputBtnRecord.visibility = View.GONE

                inputEditContent.requestFocus()

                actionsPopup.dismiss()

                LCIMSoftInputUtils.showSoftInput(context, inputEditContent)
            }
        })

        inputBtnAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Pressing the action button always returns the bar to text mode first.
                inputBtnVoice.visibility = View.VISIBLE
                inputBtnKeyboard.visibility = View.GONE
                inputEditContent.visibility= View.VISIBLE
                inputBtnRecord.visibility = View.GONE

                // A second press while the popup is showing dismisses it, so the button toggles
                // the popup.
                if (!actionsPopup.isShowing) {
                    if (actionsPopup.isKeyboardOpen!!) {
                        actionsPopup.showAtBottom()
                    } else {
                        LCIMSoftInputUtils.showSoftInput(context, inputEditContent)
                        inputEditContent.isFocusableInTouchMode = true
                        inputEditContent.requestFocus()
                        // The keyboard is not open yet, so it is requested here and the popup uses
                        // showAtBottomPending instead of showAtBottom.
                        actionsPopup.showAtBottomPending()
                    }
                } else {
                    actionsPopup.dismiss()
                }

            }
        })

        inputEditContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                actionsPopup.dismiss()
                LCIMSoftInputUtils.showSoftInput(context, inputEditContent)
            }
        })
    }

    override fun setTag(tag: Any?) {
        super.setTag(tag)
        actionsPopup.tag = tag
    }


    /**
     * Lets a host close both the popup and the soft keyboard in one call.
     */
    fun dismissActionPannelAndKeyword() {
        actionsPopup.dismiss()
        LCIMSoftInputUtils.hideSoftInput(context, inputEditContent)
    }

    private fun initRecordBtn() {
        // Each recording needs a fresh path based on the current time; this sets the first one,
        // and onFinishedRecord sets the next one.
        val path = LCIMPathUtils.getRecordPathByCurrentTime(context)
        inputBtnRecord.setSavePath(path)

        inputBtnRecord.setRecordEventListener(object : AudioRecordRippleButton.RecordEventListener {
            override fun onFinishedRecord(audioPath: String, secs: Int) {
                // Recordings that last zero seconds are dropped, but a new save path is still set
                // below.
                if (secs > 0) {
                    EventBus.getDefault().post(LCIMInputBottomBarRecordEvent(4, audioPath, secs, tag))
                }
                // recordbtn重新设置path
                inputBtnRecord.setSavePath(LCIMPathUtils.getRecordPathByCurrentTime(context))
            }

            override fun onStartRecord() {

            }
        })
    }

    private fun setEditTextChangeListener() {
        inputEditContent.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The action and send buttons swap places: empty text shows the action button, and
                // any character, even a space, shows the send button.
                inputBtnAction.visibility = if (s.length > 0) View.GONE else View.VISIBLE
                inputBtnSend.visibility = if (s.length > 0) View.VISIBLE else View.GONE
            }
        })
    }
}
