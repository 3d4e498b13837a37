/*
 * Shows a small popup below an anchor view with a single tappable delete label. show() builds it,
 * applies the optional label text and callback, dims the anchor to half opacity and displays it.
 * Tapping the label invokes the callback with 0 and then dismisses the popup. The dismiss listener
 * drops the callback and restores the anchor's opacity, so show() must assign anchorView before
 * the popup can be dismissed.
 */
package tv.focal.base.dialog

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
import tv.focal.base.R
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.toPx

@SuppressLint("InflateParams")
class DeletePopup(context: Context) : PopupWindow(context) {
    private lateinit var anchorView: View
    private var callback: ((Int) -> Unit)? = null
    private var text: String? = null

    companion object {
        fun show(
            anchorView: View,
            text: String? = null,
            callback: ((Int) -> Unit)? = null
        ): DeletePopup {
            val context = anchorView.context
            return DeletePopup(context).apply {
                this.callback = callback
                this.text = text
                // The content view is already inflated, so apply the text to it here
                text?.let { contentView.findViewById<TextView>(R.id.tv_delete).text = it }
                this.anchorView = anchorView
                anchorView.alpha = 0.5f
                // The horizontal offset is half the screen width minus 56.toPx(), so a
                // 1080-pixel-wide screen gives 540 minus that value. The negative vertical offset
                // from DeviceUtil.dp2px(-14) moves the popup up toward the anchor.
                showAsDropDown(
                    anchorView,
                    (ScreenUtils.getScreenWidth() / 2) - 56.toPx(),
                    DeviceUtil.dp2px(-14),
                    Gravity.CENTER_HORIZONTAL
                )
            }
        }
    }

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isFocusable = true

        val view = LayoutInflater.from(context).inflate(R.layout.popup_delete, null)
        val tvDelete = view.findViewById<TextView>(R.id.tv_delete)
        // Property initializers run before this block, so text is still null here and the label
        // only changes through show().
        text?.let { tvDelete.text = it }
        tvDelete.setOnClickListener {
            callback?.invoke(0)
            dismiss()
        }
        setOnDismissListener {
            callback = null
            anchorView.alpha = 1f
        }
        contentView = view
    }
}
