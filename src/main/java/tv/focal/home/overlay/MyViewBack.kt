/*
 * A view that runs normal touch dispatch, so its listeners still fire, but reports every event
 * consumed, keeping touches from reaching views beneath it.
 */
package tv.focal.home.overlay

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class MyViewBack : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        super.dispatchTouchEvent(event)
        return true
    }
}
