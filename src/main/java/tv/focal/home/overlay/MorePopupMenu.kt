/*
 * Popup list of MoreMenuItem rows shown below an anchor; construction dims the host window, and
 * dismissal restores it and hides the backdrop view. Items run their action then dismiss, so
 * closing from an item also goes through the dismiss listener.
 */
package tv.focal.home.overlay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import tv.focal.base.util.DeviceUtil
import tv.focal.home.R

@SuppressLint("InflateParams")
class MorePopupMenu(
    context: Context,
    menuItems: List<MoreMenuItem>,
    private val bacView: View
) : PopupWindow(context) {
    init {
        // Fixed 135dp width; height follows the item count.
        width = DeviceUtil.dp2px(135)
        height = FrameLayout.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Context must be an Activity; the window is dimmed to 60% alpha before showing.
        setWindowAlpha(context as Activity, 0.6f)
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_home_content_more, null)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        val rvAdapter = MoreMenuAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        rvAdapter.setItems(menuItems.toMutableList())
        // Runs the item's action, if any, before dismissing, which restores the window alpha.
        rvAdapter.onItemClickListener = { v, position, item ->
            item.onClick?.invoke()
            dismiss()
        }
        recyclerView.adapter = rvAdapter
        setOnDismissListener {
            setWindowAlpha(context, 1f)
            bacView.visibility = View.GONE
        }
        this.contentView = contentView
    }

    private fun setWindowAlpha(activity: Activity, alpha: Float) {
        // Changing the attributes object alone doesn't apply; writing it back to window.attributes
        // does.
        val lp = activity.window?.attributes?.apply {
            this.alpha = alpha
        }
        activity.window?.attributes = lp
    }

    companion object {
        fun show(
            context: Context,
            menuItems: List<MoreMenuItem>,
            anchorView: View,bacView: View
        ): MorePopupMenu {
            val menu = MorePopupMenu(context, menuItems, bacView)
            // Gravity.END lines the popup's end edge up with the anchor's, then shifts it 5dp
            // across and 16dp down.
            menu.showAsDropDown(
                anchorView,
                DeviceUtil.dp2px(5),
                DeviceUtil.dp2px(16),
                Gravity.END
            )
            return menu
        }
    }
}
