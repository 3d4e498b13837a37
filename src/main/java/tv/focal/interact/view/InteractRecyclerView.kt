/*
 * Reports whether a RecyclerView is scrolled to within 16 dp of its bottom, so callers can
 * auto-scroll on new data only then.
 */
package tv.focal.interact.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import tv.focal.base.util.DeviceUtil

class InteractRecyclerView : RecyclerView {

    // 判断list是否位于底部 是的话在数据更新时会自动scroll到新的底部
    // 新数据使列表向上移动足够距离才视为用户手动scroll
    fun canScrollToBottomAutomatically(): Boolean {
        val offset = computeVerticalScrollOffset()
        val extent = computeVerticalScrollRange() - computeVerticalScrollExtent()
        // Content that fits on screen has no scrollable length, so this returns false.
        if (extent == 0)
            return false
        return if (offset > extent - DeviceUtil.dp2px(16)) true else false
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }
}
