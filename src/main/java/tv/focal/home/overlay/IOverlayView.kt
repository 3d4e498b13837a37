/*
 * Builds an overlay's view inside a parent; level returns -1 unless overridden.
 */
package tv.focal.home.overlay

import android.content.Context
import android.view.View
import android.view.ViewGroup

interface IOverlayView {
    fun   level() = -1
    /**
     * 初始化视图
     */
    fun contentView(context: Context, parent: ViewGroup): View
}
