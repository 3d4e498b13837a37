/*
 * Shows a popup with an audio-record button in the soft keyboard's place, sized to the keyboard's
 * measured height. setSizeForSoftKeyboard installs a layout listener on the root view that
 * measures the keyboard, resizes the popup, updates isKeyboardOpen, notifies the open/close
 * listener and performs any show deferred by showAtBottomPending. When a recording finishes with a
 * positive duration, an LCIMInputBottomBarRecordEvent carrying the popup's tag goes to the default
 * EventBus, and the button gets a new save path. RepeatListener is a standalone touch listener
 * that clicks on press and then repeatedly while held.
 */
package tv.focal.interact.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow

import com.orhanobut.logger.Logger

import de.greenrobot.event.EventBus

import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMInputBottomBarRecordEvent
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMPathUtils
import tv.focal.interact.R

class AudioRecordPopup(rootView: View, context: Context) : PopupWindow(context) {

    internal var onSoftKeyboardOpenCloseListener: OnSoftKeyboardOpenCloseListener? = null
    /**
     * Set by showAtBottomPending while the keyboard is closed; the layout listener reads it and
     * clears it once it first sees the keyboard open.
     */
    private var pendingOpen: Boolean? = false
    /**
     * Height difference measured last while the keyboard was closed, such as a navigation bar;
     * later measurements subtract it so keyboardHeight counts only the keyboard.
     */
    private var screenHeightDelta: Int = 0
    var isKeyboardOpen: Boolean? = false
        private set
    var tag: Any? = null

    /**
     * Threshold in pixels: a height difference above it is treated as an open keyboard, anything
     * at or below it as closed.
     */
    private val lessThanKeyboardHeight: Int
    private var keyboardHeight: Int = 0
    internal var rootView: View
    internal var context: Context

    init {
        this.rootView = rootView
        this.context = context
        val custom = createCustomView()

        contentView = custom
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE

        lessThanKeyboardHeight = this.context.resources.getDimension(R.dimen.less_than_keyboard_height).toInt()
        // The width fills the parent and the height defaults to the keyboard height.
        setSize(WindowManager.LayoutParams.MATCH_PARENT, this.context.resources.getDimension(R.dimen.keyboard_height).toInt())
        setBackgroundDrawable(BitmapDrawable())
    }

    fun showAtBottom() {
        showAtLocation(this.rootView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Shows at once if the keyboard is open, otherwise defers the show to the layout listener, so
     * it depends on setSizeForSoftKeyboard having been called first.
     */
    fun showAtBottomPending() {
        if (isKeyboardOpen!!) {
            showAtBottom()
        } else {
            pendingOpen = true
        }
    }

    /**
     * Each call adds another listener. It runs on every layout pass of the root view's tree, so
     * the size and state follow the keyboard continuously.
     */
    fun setSizeForSoftKeyboard() {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)

                val screenHeight = rootView.rootView.height
                // Example: root height 1920 and visible frame 1100 give 820; with a 60 px status
                // bar resource, heightDiff becomes 760.
                var heightDiff = screenHeight - r.height()

                val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    heightDiff -= context.resources.getDimensionPixelSize(resourceId)
                }

                if (heightDiff > lessThanKeyboardHeight) { // large enough difference, probably the keyboard

                    // Example: a closed-keyboard pass stored screenHeightDelta 120, and an open
                    // pass measures 880, so keyboardHeight is 760 and the popup is resized to it.
                    keyboardHeight = heightDiff - screenHeightDelta
                    setSize(WindowManager.LayoutParams.MATCH_PARENT, keyboardHeight)

                    // The open callback fires only on a closed-to-open transition, while the
                    // resize above happens on every open pass.
                    if (!isKeyboardOpen!!) {
                        if (onSoftKeyboardOpenCloseListener != null) {
                            onSoftKeyboardOpenCloseListener!!.onKeyboardOpen(keyboardHeight)
                        }
                    }

                    isKeyboardOpen = true

                    if (pendingOpen!!) {
                        showAtBottom()
                        pendingOpen = false
                    }
                } else {
                    // Unlike the open case, this branch resets state and calls onKeyboardClose on
                    // every closed layout pass, not only on transitions.
                    screenHeightDelta = heightDiff
                    isKeyboardOpen = false

                    if (onSoftKeyboardOpenCloseListener != null) {
                        onSoftKeyboardOpenCloseListener!!.onKeyboardClose()
                    }
                }
            }
        })
    }

    fun setSize(width: Int, height: Int) {
        setWidth(width)
        setHeight(height)
    }

    private fun createCustomView(): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.audio_record_popup, null, false)
        // The save path is computed from the current time at inflation, so the first recording has
        // a file path before any recording finishes.
        val rippleButton = view.findViewById(R.id.audioRecordRippleButton) as AudioRecordRippleButton

        val path = LCIMPathUtils.getRecordPathByCurrentTime(view.getContext())
        rippleButton.setSavePath(path)

        (view.findViewById(R.id.audioRecordRippleButton) as AudioRecordRippleButton).setRecordEventListener(object : AudioRecordRippleButton.RecordEventListener {
            override fun onStartRecord() {

            }

            override fun onFinishedRecord(audioPath: String, secs: Int) {
                Logger.i("recording ---------> " + secs + " ---------> " + audioPath)
                // A recording of zero seconds is logged but not posted as an event.
                if (secs > 0) {
                    EventBus.getDefault().post(LCIMInputBottomBarRecordEvent(
                            4, audioPath, secs, this@AudioRecordPopup.tag))
                }

                // After each finished recording the button gets a new time-based path, so the next
                // recording is written elsewhere and the one just posted is kept.
                val path = LCIMPathUtils.getRecordPathByCurrentTime(view.getContext())
                (view.findViewById(R.id.audioRecordRippleButton) as AudioRecordRippleButton).setSavePath(path)
            }
        })
        return view
    }

    fun setOnSoftKeyboardOpenCloseListener(listener: OnSoftKeyboardOpenCloseListener) {
        this.onSoftKeyboardOpenCloseListener = listener
    }


    /**
     * Calls the click listener on ACTION_DOWN, then once more after initialInterval ms, then every
     * normalInterval ms until the touch ends.
     */
    class RepeatListener : View.OnTouchListener {

        private val handler = Handler()

        private var initialInterval: Int = 0
        private var normalInterval: Int = 0
        private var clickListener: View.OnClickListener? = null

        private var downView: View? = null

        private val handlerRunnable: Runnable = object : Runnable {
            override fun run() {
                if (null == downView) {
                    return
                }
                // Posts are tokened with downView, so clearing by that token before rescheduling
                // keeps at most one pending run.
                handler.removeCallbacksAndMessages(downView)
                handler.postAtTime(this, downView, SystemClock.uptimeMillis() + normalInterval)
                clickListener?.onClick(downView)
            }
        }

        /**
         * @param initialInterval The interval after first click event
         * @param normalInterval The interval after second and subsequent click
         * event
         * @param clickListener The OnClickListener, that will be called
         * periodically
         */
        constructor(initialInterval: Int, normalInterval: Int, clickListener: View.OnClickListener?) {
            // Rejects a null listener and negative intervals; an interval of zero reposts with no
            // delay.
            if (clickListener == null)
                throw IllegalArgumentException("null runnable")
            if (initialInterval < 0 || normalInterval < 0)
                throw IllegalArgumentException("negative interval")

            this.initialInterval = initialInterval
            this.normalInterval = normalInterval
            this.clickListener = clickListener
        }

        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    downView = view
                    // Drops any run left from an earlier press before scheduling a new one.
                    handler.removeCallbacks(handlerRunnable)
                    handler.postAtTime(handlerRunnable, downView, SystemClock.uptimeMillis() + initialInterval)
                    clickListener?.onClick(view)
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_OUTSIDE -> {
                    // Cancels every run posted with the pressed view as token; clearing downView
                    // also stops a run already executing from rescheduling.
                    handler.removeCallbacksAndMessages(downView)
                    downView = null
                    return true
                }
            }
            // Other actions, such as ACTION_MOVE, are not consumed.
            return false
        }
    }

    /**
     * The popup calls onKeyboardOpen with the measured height in pixels when the keyboard becomes
     * open, and onKeyboardClose on each layout pass that finds it closed.
     */
    interface OnSoftKeyboardOpenCloseListener {
        fun onKeyboardOpen(keyBoardHeight: Int)

        fun onKeyboardClose()
    }
}
