/*
 * Reports the soft keyboard showing or hiding by watching the decor view's visible window height
 * on each global layout pass. The first measurement sets a baseline, and later heights are
 * compared with it. Only a change of more than 200 pixels fires a callback, with the difference as
 * its argument, and then becomes the new baseline.
 */
package tv.focal.adv.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class SoftKeyboardListener(val activity: Activity) {
    private var onSoftKeyboardChangedListener: OnSoftKeyboardChangedListener? = null

    init {
        val decorView = activity.window.decorView
        decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            var rootViewVisibleHeight = 0

            override fun onGlobalLayout() {
                val r = Rect()
                decorView.getWindowVisibleDisplayFrame(r)
                val visibleHeight = r.height()
                // A baseline of zero means nothing has been measured yet, so the first pass only
                // records the height.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight
                    return
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return
                }

                // A baseline of 1800 and a visible height of 1000 call onKeyboardShow(800), and
                // 1000 becomes the baseline. Changes of 200 or less leave the baseline as it was.
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    onSoftKeyboardChangedListener?.onKeyboardShow(rootViewVisibleHeight - visibleHeight)
                    rootViewVisibleHeight = visibleHeight
                    return
                }

                if (visibleHeight - rootViewVisibleHeight > 200) {
                    onSoftKeyboardChangedListener?.onKeyboardHide(visibleHeight - rootViewVisibleHeight)
                    rootViewVisibleHeight = visibleHeight
                    return
                }
            }

        })
    }

    /**
     * Only one listener is held, so a second call replaces the first.
     */
    fun setOnSoftKeyBoardChangeListener(onSoftKeyboardChangedListener: OnSoftKeyboardChangedListener) {
        this.onSoftKeyboardChangedListener = onSoftKeyboardChangedListener
    }

    interface OnSoftKeyboardChangedListener {
        fun onKeyboardShow(height: Int)
        fun onKeyboardHide(height: Int)
    }
}
