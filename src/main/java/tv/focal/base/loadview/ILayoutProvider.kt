/*
 * Supplies a state layout either as a layout resource id or as an inflated view; the defaults are
 * -1 and null.
 */
package tv.focal.base.loadview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

interface ILayoutProvider {

    @LayoutRes
    fun layoutId(): Int = -1

    /**
     * 必须返回一个通过LayoutInflater创建的view对象或null
     * @param context
     * @param container 容器
     */
    fun contentView(context: Context, container: ViewGroup): View? {
        return null
    }

}
