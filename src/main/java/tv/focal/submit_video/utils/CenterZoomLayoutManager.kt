/*
 * Lays out a horizontal list and, after each layout pass and horizontal scroll, shrinks and fades
 * each attached child by its distance from the list's centre, leaving the centred item at full
 * size and opacity. On the first completed layout it attaches a snap helper to the given
 * RecyclerView, and that helper writes each adapter position it snaps to into centerPos.
 */
package tv.focal.submit_video.utils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CenterZoomLayoutManager(
    context: Context,
    private val recyclerView: RecyclerView,
    private val initSnapPos: Int
) : LinearLayoutManager(context, HORIZONTAL, false) {
    /**
     * Stays 0 until the snap helper first runs; a fling that finds no target sets it to
     * RecyclerView.NO_POSITION.
     */
    var centerPos: Int = 0
        private set
    private var linearSnapHelper: LinearSnapHelper? = null

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Layout completes many times, so the helper is created and attached only on the first
        // pass.
        if (linearSnapHelper == null) {
            linearSnapHelper = RecordCenterPosLinearSnapHelper()
            linearSnapHelper!!.attachToRecyclerView(recyclerView)
        }
        // Every layout scales the children too, so they are right before the first scroll.
        scaleChildren()
    }

    // 吸附时记录居中item的位置
    private inner class RecordCenterPosLinearSnapHelper : LinearSnapHelper() {
        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
            centerPos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            return centerPos
        }

        override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
            val view = super.findSnapView(layoutManager)
            if (view != null) {
                centerPos = recyclerView.getChildAdapterPosition(view)
            }
            return view
        }
    }

    /**
     * 缩放item
     */
    private fun scaleChildren() {
        val mid = width / 2f
        // Scale falls linearly from 1 at the centre towards 0.45 at 0.9 of the half-width, then is
        // clamped at 0.8: for width 1000, d1 is 450, so a child 90 px off centre gets 1 - 0.55 ×
        // 90/450 = 0.89 and one 225 px off gets 0.725, raised to 0.8.
        var d1 = mShrinkDistance * mid
        var d0 = 0f
        val s0 = 1f
        val s1 = 1f - mShrinkAmount

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != null) {
                val childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                val d = min(d1, abs(mid - childMid))

                val scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0)
                // At zero width d and d1 are both 0, the fraction is NaN, this test fails and the
                // minimum is used.
                if (scale >= MIN_SCALE) {
                    child.scaleX = scale
                    child.scaleY = scale
                } else {
                    child.scaleX = MIN_SCALE
                    child.scaleY = MIN_SCALE
                }
                // Maps scale 0.8..1 onto alpha 0.8..1, so a child at scale 0.878 also gets alpha ≈
                // 0.878, and a child shrunk to the minimum scale gets the minimum alpha.
                child.alpha = MIN_ALPHA + (s0 - MIN_ALPHA) * (max(scale, MIN_SCALE) - MIN_SCALE) * 1 / (s0 - MIN_SCALE)
            }
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (orientation != HORIZONTAL) {
            return 0
        }
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        scaleChildren()
        return scrolled
    }

    companion object {
        /**
         * item最小的缩放比例
         */
        private var MIN_SCALE = 0.8f
        /**
         * item最小的透明度
         */
        private var MIN_ALPHA = 0.8f
    }

    /**
     * 缩放距离
     */
    private val mShrinkDistance = 0.9f
    /**
     * 缩放比例
     */
    private val mShrinkAmount = 0.55f
}
