/*
 * Shows a popup with album and video buttons at the bottom of rootView, sized to match the soft
 * keyboard. It also defines a touch listener that repeats clicks while a view is held.
 * setSizeForSoftKeyboard installs a global layout listener that measures the area the keyboard
 * covers, resizes the popup and updates isKeyboardOpen. showAtBottomPending either shows the popup
 * now or defers it until that listener next sees the keyboard open, so setSizeForSoftKeyboard must
 * be called first. Button clicks post an LCIMInputBottomBarEvent on the default EventBus, carrying
 * index 0 or 1 and the current tag.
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
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import de.greenrobot.event.EventBus
import tv.focal.base.thirdparty.leancloud.chatkit.event.LCIMInputBottomBarEvent
import tv.focal.base.view.listener.ScaleAnimOnTouchListener
import tv.focal.interact.R

class ActionPannelPopup(rootView: View, context: Context) : PopupWindow(context) {
    internal var rootView: View
    internal var context: Context
    /**
     * Height difference recorded while the keyboard is closed. It is subtracted from later open
     * measurements so that keyboardHeight counts only the keyboard.
     */
    private var screenHeightDelta = 0
    private var keyboardHeight = 0

    /**
     * Set by showAtBottomPending while the keyboard is closed; the layout listener shows the popup
     * and clears this flag on the next open.
     */
    private var pendingOpen: Boolean? = false
    var tag: Any?=null

    var isKeyboardOpen: Boolean? = false
        private set
    /**
     * Threshold in pixels: a height difference above this counts as the keyboard being open.
     */
    private val lessThanKeyboardHeight: Int

    internal var onSoftKeyboardOpenCloseListener: OnSoftKeyboardOpenCloseListener?=null

    interface OnSoftKeyboardOpenCloseListener {
        fun onKeyboardOpen(keyBoardHeight: Int)

        fun onKeyboardClose()
    }

    init {
        this.rootView = rootView
        this.context = context
        setContentView(createCustomView())

        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        val dimension = context.resources.getDimension(R.dimen.less_than_keyboard_height)
        lessThanKeyboardHeight = dimension.toInt()
        // This local shadows the keyboardHeight field. It sets only the starting size from a
        // resource, until a measured height replaces it.
        val keyboardHeight = context.resources.getDimension(R.dimen.keyboard_height)
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight.toInt())
        setBackgroundDrawable(BitmapDrawable())
    }



    fun setOnSoftKeyboardOpenCloseListener(listener: OnSoftKeyboardOpenCloseListener) {
        this.onSoftKeyboardOpenCloseListener = listener
    }

    fun showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
    }

    fun showAtBottomPending() {
        // Safe to unwrap: isKeyboardOpen starts as false and is only ever assigned true or false.
        if (isKeyboardOpen!!) {
            showAtBottom()
        } else {
            pendingOpen = true
        }
    }

    fun setSizeForSoftKeyboard() {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)

                val screenHeight = rootView.rootView.height
                // Example: a 1920 root height and a 1100 visible frame give 820, and minus a 60
                // status bar that leaves 760. When the keyboard is closed, a 1800 frame gives 120
                // - 60 = 60, which is below the threshold and becomes screenHeightDelta.
                var heightDifference = screenHeight - r.height()
                val resourceId = context.resources
                        .getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    heightDifference -= context.resources.getDimensionPixelSize(resourceId)
                }
                if (heightDifference > lessThanKeyboardHeight) {
                    // With the numbers above, keyboardHeight = 760 - 60 = 700.
                    keyboardHeight = heightDifference - screenHeightDelta
                    setSize(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight)
                    // onKeyboardOpen fires only on the closed-to-open transition. onKeyboardClose,
                    // in the else branch, fires on every layout pass below the threshold.
                    if (!isKeyboardOpen!!) {
                        onSoftKeyboardOpenCloseListener?.onKeyboardOpen(keyboardHeight)
                    }
                    isKeyboardOpen = true
                    // Completes a deferred showAtBottomPending request once the keyboard height is
                    // known.
                    if (pendingOpen!!) {
                        showAtBottom()
                        pendingOpen = false
                    }
                } else {
                    screenHeightDelta = heightDifference
                    isKeyboardOpen = false
                    onSoftKeyboardOpenCloseListener?.onKeyboardClose()
                }
            }
        })
    }

    /**
     * Sets PopupWindow width and height. A popup that is already showing picks up the new size
     * only when shown again or updated.
     */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    private fun createCustomView(): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.action_pannel_popup, null, false)
        layout.findViewById<ImageView>(R.id.inputBtnAlbum).setOnTouchListener(ScaleAnimOnTouchListener())
        layout.findViewById<ImageView>(R.id.inputBtnVideo).setOnTouchListener(ScaleAnimOnTouchListener())

        // Index 0 means album and 1 means video. tag is read at click time, so later changes to
        // tag apply.
        layout.findViewById<ImageView>(R.id.inputBtnAlbum).setOnClickListener { EventBus.getDefault().post(LCIMInputBottomBarEvent(0, tag)) }
        layout.findViewById<ImageView>(R.id.inputBtnVideo).setOnClickListener { EventBus.getDefault().post(LCIMInputBottomBarEvent(1, tag)) }
        return layout
    }

    /**
     * Calls clickListener at once on touch down, again after initialInterval, then every
     * normalInterval until up, cancel or outside. For example, with 400 and 100 the calls come at
     * 0, 400, 500, 600 ms.
     */
    class RepeatListener
    /**
     * @param initialInterval
     * *            The interval after first click event
     * *
     * @param normalInterval
     * *            The interval after second and subsequent click
     * *            events
     * *
     * @param clickListener
     * *            The OnClickListener, that will be called
     * *            periodically
     */
    (private val initialInterval: Int, private val normalInterval: Int,
     private val clickListener: View.OnClickListener?) : View.OnTouchListener {
        private var downView: View? = null
        private val handler = Handler()
        // Reschedules itself with downView as the token, so removeCallbacksAndMessages(downView)
        // cancels the chain.
        private val handlerRunnable = object : Runnable {
            override fun run() {
                if (downView == null) {
                    return
                }
                // Clears any pending post before reposting, so only one repeat is ever queued.
                handler.removeCallbacksAndMessages(downView)
                handler.postAtTime(this, downView, SystemClock.uptimeMillis() + normalInterval)
                if (clickListener != null) {
                    clickListener.onClick(downView)
                }
            }
        }

        init {
            // Rejecting null here means the later null checks on clickListener always pass.
            if (clickListener == null)
                throw IllegalArgumentException("null runnable")
            if (initialInterval < 0 || normalInterval < 0)
                throw IllegalArgumentException("negative interval")
        }

        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    downView = view
                    // Drops a repeat still queued from an earlier press before starting a new
                    // chain.
                    handler.removeCallbacks(handlerRunnable)
                    handler.postAtTime(handlerRunnable, downView,
                            SystemClock.uptimeMillis() + initialInterval)
                    clickListener?.onClick(view)
                    return true
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {
                    // Removing by token stops the repeats; clearing downView also makes a runnable
                    // that is already running return early.
                    handler.removeCallbacksAndMessages(downView)
                    downView = null
                    return true
                }
            }
            // Other actions, such as moves, are not consumed.
            return false
        }
    }
}
