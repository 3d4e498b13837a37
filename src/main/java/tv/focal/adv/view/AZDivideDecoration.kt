/*
 * Draws thin horizontal bars between rows of a RecyclerView backed by an AZAdapter, placing one
 * only under a row whose next row has the same sort letter. getItemOffsets reserves divideHeight
 * pixels below each such row, and onDraw fills a rectangle into that gap. Both use
 * divideAttachView as their shared test. Colour and height come from the TitleAttributes builder
 * and are read once, when the decoration is built.
 */
package tv.focal.adv.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tv.focal.adv.adapter.AZAdapter

class AZDivideDecoration(private val mTitleAttributes: TitleAttributes) : RecyclerView.ItemDecoration() {


    /**
     * Copied at construction, so calling setDivideHeight on the attributes later has no effect on
     * this decoration.
     */
    private var divideHeight: Int = mTitleAttributes.mDivideHeight

    // 绘制分割线
    private val mTitleTextPaint = TextPaint()

    private val mBackgroundPaint = Paint()


    /**
     * The paint colour is fixed here too, so the attributes must be fully configured before they
     * are passed in.
     */
    init {
        mTitleTextPaint.color = mTitleAttributes.mTextColor
        mTitleTextPaint.strokeWidth = mTitleAttributes.mDivideHeight.toFloat()
        mBackgroundPaint.isAntiAlias = true
    }

    class TitleAttributes(internal var mContext: Context) {

        internal var mTextColor = Color.parseColor("#14000000")

        /**
         * Used directly as pixels; only setDivideHeight converts from dp.
         */
        internal var mDivideHeight = 2

        fun setTextColor(@ColorInt color: Int): TitleAttributes {
            this.mTextColor = color
            return this
        }

        /**
         * Converts dp to pixels and truncates, e.g. 1dp at density 2.625 gives 2.625, stored as 2.
         */
        fun setDivideHeight(heightDp: Int): TitleAttributes {
            this.mDivideHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                heightDp.toFloat(),
                mContext.resources.displayMetrics
            ).toInt()
            return this
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val recyclerViewAdapter = parent.adapter
        // 只处理 AZAdapter
        if (recyclerViewAdapter is AZAdapter) {
            val adapter = recyclerViewAdapter
            // With no data there is nothing to separate, so no bars are drawn.
            if (adapter.getDataList().isEmpty()) {
                return
            }
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val view = parent.getChildAt(i)
                if (divideAttachView(view, parent)) {
                    drawDivide(c, parent, view)
                }
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Uses the same test as onDraw, so every reserved gap gets a bar and every bar has a gap.
        if (divideAttachView(view, parent)) {
            //设置item之间的偏移量
            outRect.set(0, 0, 0, divideHeight)
        } else {
            //不做偏移
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    /**
     * 绘制分割线
     *
     * @param c canvas
     * @param parent RecyclerView
     * @param view   item
     */
    private fun drawDivide(c: Canvas, parent: RecyclerView, view: View) {
        // Spans from the child's left padding value to the parent's right edge, starting just
        // below the child's bottom margin and running divideHeight pixels down.
        c.drawRect(
            view.paddingLeft.toFloat(), (view.bottom + (view.layoutParams as RecyclerView.LayoutParams).bottomMargin).toFloat(),
            parent.width.toFloat(), (view.bottom + (view.layoutParams as RecyclerView.LayoutParams).bottomMargin + divideHeight).toFloat(),
            mTitleTextPaint
        )
    }

    /**
     * 判断是否绘制
     * @param view 子View
     * @param parent recyclerView
     * @return 是否需要绘制
     */
    private fun divideAttachView(view: View, parent: RecyclerView): Boolean {

        val layoutManager = parent.layoutManager

        if (layoutManager is LinearLayoutManager) {

            if (LinearLayoutManager.VERTICAL != layoutManager.orientation)
                return false
        }

        // Precondition: the adapter must be an AZAdapter, because getItemOffsets reaches this cast
        // without checking and any other adapter throws.
        val adapter = parent.adapter as AZAdapter

        // 当前View的position
        val position = parent.getChildAdapterPosition(view)

        // 下个itemView的position
        val nextPosition = position + 1

        // With letters A, A, B and more rows after them, position 0 matches and gets a bar, while
        // position 1 does not. The last two positions never get one.
        return position < adapter.itemCount - 2 && adapter.getSortLetters(position) == adapter.getSortLetters(nextPosition)
    }
}
