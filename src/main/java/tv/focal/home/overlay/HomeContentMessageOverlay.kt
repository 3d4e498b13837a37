/*
 * Right-edge message overlay that slides its message block horizontally. contentView inflates and
 * stores the layout for the other methods to read. showRedDot asks whether a private chat message
 * is unread, keeps the answer in shown and slides the inner message layout to match.
 * performEnterAnimation brings the whole view back only when that answer was true.
 */
package tv.focal.home.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ScreenUtils

import tv.focal.base.modules.mobile.MobileIntent
import tv.focal.base.store.SystemMsgShownStateStore
import tv.focal.base.thirdparty.leancloud.LeanCloudUtil
import tv.focal.home.R

class HomeContentMessageOverlay: BaseOverlay() {

    /**
     * Last unread result from showRedDot; it stays false until that query first emits, so enter
     * animations do nothing before then.
     */
    private var shown = false

    override fun contentView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.home_content_right_message_overlay, parent, false)
        view.findViewById<LinearLayout>(R.id.message).setOnClickListener {
            MobileIntent.launchMessageCenter(context)
            // Clears the stored system-message shown flag once the message center has been opened.
            SystemMsgShownStateStore.getInstance().setShown(false)
        }
        contentView = view
        return view
    }

    @SuppressLint("CheckResult")
    override fun showRedDot(show: Boolean) {
        super.showRedDot(show)
        // The slide direction follows this unread query, not the show argument, which only reaches
        // the superclass.
        LeanCloudUtil.isPrivateChatMessageUnRead().subscribe { shown ->
            this.shown = shown
            val xFrom: Float
            if (!this.shown) {
                val screenWidth = ScreenUtils.getScreenWidth()
                val msgIconWidth = contentView.findViewById<LinearLayout>(R.id.message).left
                // Offset from the message view's left edge to the screen width: with a 1080 px
                // screen and left at 960, the layout moves 120 px right.
                xFrom = (screenWidth - msgIconWidth) * 1f
            } else {
                xFrom = 0f
            }
            contentView.findViewById<ConstraintLayout>(R.id.messageLayout)
                .animate()
                .translationX(xFrom)
                .setDuration(300)
                .start()
        }
    }

    override fun performEnterAnimation() {
        if (this.shown) {
            contentView.animate().translationX(0f).setDuration(200).start()
        }
    }

    override fun performOutAnimation() {
        val screenWidth = ScreenUtils.getScreenWidth()
        // Same offset as in showRedDot, but applied to the whole content view instead of only the
        // message layout.
        val msgIconWidth = contentView.findViewById<LinearLayout>(R.id.message).left
        contentView.animate().translationX((screenWidth - msgIconWidth) * 1f).setDuration(200).start()
    }
}
