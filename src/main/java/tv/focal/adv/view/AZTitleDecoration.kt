/*
 * Makes room above each item that starts a letter group and paints that group's header bar in the
 * gap. getItemOffsets and onDraw both use titleAttachView, which compares an item's sort letters
 * with the previous item's through AZAdapter, so the gaps and the headers stay in step. With any
 * other adapter, nothing is added.
 */
package tv.focal.adv.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.focal.adv.adapter.AZAdapter

/**
 * 在每组首字母的第一行上方画出该字母的标题栏
 */
class AZTitleDecoration(private val mTitleAttributes: TitleAttributes) : RecyclerView.ItemDecoration() {

    /**
     * Sizes are turned into pixels once, from the context's display metrics: a 24 dp header, 16 dp
     * text padding and 13 sp text.
     */
    class TitleAttributes(context: Context) {
        internal var mTitleHeight = dp(context, 24f)
        internal var mTextPadding = dp(context, 16f)
        internal var mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, context.resources.displayMetrics)
        internal var mTextColor = Color.parseColor("#999999")
        internal var mBackgroundColor = Color.parseColor("#F2F2F2")

        private fun dp(context: Context, value: Float) =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()
    }

    /**
     * Colour and text size are copied into the paints at construction, while height and padding
     * are read again on every pass.
     */
    private val mBackgroundPaint = Paint().apply { color = mTitleAttributes.mBackgroundColor }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = mTitleAttributes.mTextColor
        textSize = mTitleAttributes.mTextSize
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (titleAttachView(view, parent)) {
            // The top offset pushes the item down by the header height, leaving the gap that
            // onDraw fills.
            outRect.set(0, mTitleAttributes.mTitleHeight, 0, 0)
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // Painted beneath the items, and only for children currently attached.
        val adapter = parent.adapter as? AZAdapter ?: return
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            if (!titleAttachView(view, parent)) continue
            val position = parent.getChildAdapterPosition(view)
            // The bar is drawn in the gap above the child. For example, a child at top 100 with a
            // 72-pixel header gets the bar from 28 to 100.
            val bottom = view.top.toFloat()
            val top = bottom - mTitleAttributes.mTitleHeight
            c.drawRect(0f, top, parent.width.toFloat(), bottom, mBackgroundPaint)
            c.drawText(adapter.getSortLetters(position).orEmpty(), mTitleAttributes.mTextPadding.toFloat(),
                    bottom - (mTitleAttributes.mTitleHeight - mTitleAttributes.mTextSize) / 2, mTextPaint)
        }
    }

    private fun titleAttachView(view: View, parent: RecyclerView): Boolean {
        val adapter = parent.adapter as? AZAdapter ?: return false
        val position = parent.getChildAdapterPosition(view)
        // Children being removed during animations can report NO_POSITION, and they get no header.
        if (position == RecyclerView.NO_POSITION || position >= adapter.itemCount) return false
        // The first item always starts a group. After that, a header appears wherever the letter
        // changes, so unsorted data gets a header at every change.
        return position == 0 || adapter.getSortLetters(position) != adapter.getSortLetters(position - 1)
    }
}
