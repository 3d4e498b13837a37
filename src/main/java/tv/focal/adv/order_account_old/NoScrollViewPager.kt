/*
 * Gates both of ViewPager's touch paths on scrollable. While it is false, the pager neither
 * intercepts its children's touches nor handles its own, so child views still receive taps.
 */
package tv.focal.adv.order_account_old

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping is off while scrollable is false (the default): pages then change only
 * through setCurrentItem or the TabLayout set up with it.
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    var scrollable = false

    /**
     * Returning false leaves drags to the children, and false from onTouchEvent hands the touch
     * back to the parent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = scrollable && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = scrollable && super.onTouchEvent(ev)
}
