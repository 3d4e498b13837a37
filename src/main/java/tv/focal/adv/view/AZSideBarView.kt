/*
 * Draws 27 labels, A to Z and then #, in equal vertical slots, and maps a touch's y position to
 * the slot under it. The listener is called on every touch event, so a drag keeps reporting the
 * current letter.
 */
package tv.focal.adv.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * 城市列表右侧的字母索引，按下或滑动到某个字母时回调
 */
class AZSideBarView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnLetterChangeListener {
        fun onLetterChange(letter: String)
    }

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private var listener: OnLetterChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }

    fun setOnLetterChangeListener(listener: OnLetterChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For example, a 540-pixel view gives 20-pixel slots. Each baseline sits at the slot's
        // bottom, raised by half of the slot height minus the text size.
        val itemHeight = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            canvas.drawText(letter, width / 2f, itemHeight * (i + 1) - (itemHeight - paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A view not yet laid out has height 0. Returning early avoids dividing by it while still
        // consuming the touch.
        if (height == 0) return true
        // y is clamped, so a drag above or below the view reports A or #. For example, y = 50 in
        // 540 pixels gives index 2, which is C.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        listener?.onLetterChange(letters[index])
        return true
    }
}
