/*
 * Shows a transparent, focusable popup with a single delete entry, placed below an anchor view.
 * Tapping the entry passes 0 to the caller's callback and then closes the popup. The companion
 * show method builds the popup, stores the callback, and then displays it. Dismissal clears the
 * callback, so a closed popup no longer holds the caller's lambda.
 */
package tv.focal.message

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import tv.focal.R
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.toPx

@Deprecated("use DeletePopup instead")
@SuppressLint("InflateParams")
class ConversationPopup(context: Context) : PopupWindow(context) {

    /**
     * Set only through show; it is null when the caller passes no callback, so a tap then only
     * dismisses.
     */
    private var callback: ((Int) -> Unit)? = null

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Focus plus a non-null background lets the popup take touches and close on an outside
        // tap.
        isFocusable = true

        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_conversation_delete, null)
        contentView.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            callback?.invoke(0)
            dismiss()
        }

        setOnDismissListener {
            callback = null
        }
        setContentView(contentView)
    }

    companion object {
        fun show(context: Context, anchorView: View, callback: ((Int) -> Unit)? = null): ConversationPopup {
            val popup = ConversationPopup(context)
            popup.callback = callback
            // The x offset is half the screen width minus 56 dp, and the y offset of -14 dp lifts
            // the popup up over the anchor.
            popup.showAsDropDown(anchorView, ScreenUtils.getScreenWidth() / 2 - 56.toPx(), DeviceUtil.dp2px(-14), Gravity.CENTER_HORIZONTAL)
            return popup
        }
    }
}
