/*
 * Holds the avatar, name and content views for one barrage and reports its own size. measure runs
 * the base pass, then caches a width and height computed from the child sizes. getMeasureWidth and
 * getMeasureHeight return those cached values, so they reflect the last measure call and stay 0
 * before it.
 */
package tv.focal.danmaku.custom

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.LogUtil
import tv.focal.danmaku.R
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.android.ViewCacheStuffer

/**
 *  自定义缓存
 */
internal class MyCacheViewHolder(itemView: View) : ViewCacheStuffer.ViewHolder(itemView) {

    internal val mIcon: ImageView = itemView.findViewById(R.id.icon) as ImageView
    internal val mName: TextView = itemView.findViewById(R.id.name) as TextView
    internal val mContent: TextView = itemView.findViewById(R.id.content) as TextView

    internal var measureWidth = 0
    internal var measureHeight = 0

    override fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.measure(widthMeasureSpec, heightMeasureSpec)
        try {
            // The width is 6dp of padding plus the icon, name and content widths plus 12dp; for
            // example, a 23dp icon with 40dp and 100dp texts gives 181dp.
            measureWidth = DeviceUtil.dp2px(6) + mIcon.measuredWidth + mName.measuredWidth + mContent.measuredWidth + DeviceUtil.dip2px(12f)
            // The height has a 25dp floor: content 18dp tall gives 25dp, and content 30dp tall
            // stays 30dp.
            measureHeight = Math.max(mContent.measuredHeight, DeviceUtil.dip2px(25f))
        } catch (e: Exception) {
            LogUtil.e(TAG, "自定义测量失败，e = " + e.message)
        }
    }

    override fun getMeasureWidth(): Int {
        return measureWidth
    }

    override fun getMeasureHeight(): Int {
        return measureHeight
    }

    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        // A layout exception is logged and not rethrown to the caller.
        try {
            super.layout(l, t, r, b)
        } catch (e: Exception) {
            LogUtil.e(TAG, "layout error, e = " + e.message)
        }

    }

    companion object {
        private val TAG = MyCacheViewHolder::class.java.simpleName
    }
}
