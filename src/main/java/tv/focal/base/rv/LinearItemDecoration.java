/*
 * getItemOffsets and onDraw agree through hasDivider and isVertical, so the same positions get
 * both space and paint. A vertical line spans the parent's padded width, minus leftMargin at its
 * start, and a horizontal one spans the padded height.
 */
package tv.focal.base.rv;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of one colour and size after every item of a LinearLayoutManager list, below the item in
 * a vertical list and to its right in a horizontal one. The last item gets none unless
 * drawLastLine(true). A transparent colour makes it plain spacing.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private int mDividerSize;
    private int mLeftMargin;
    private boolean mDrawLastLine;

    public LinearItemDecoration() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0);
    }

    public LinearItemDecoration setDividerColor(int color, int dividerSize) {
        mPaint.setColor(color);
        mDividerSize = dividerSize;
        return this;
    }

    /**
     * Space left free before the divider line (vertical lists only); the item offset is unchanged.
     */
    public LinearItemDecoration leftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
        return this;
    }

    public LinearItemDecoration drawLastLine(boolean drawLastLine) {
        mDrawLastLine = drawLastLine;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        // A view with no adapter position, such as one being removed, gets no space.
        if (!hasDivider(parent.getChildAdapterPosition(view), state)) {
            return;
        }
        if (isVertical(parent)) {
            outRect.bottom = mDividerSize;
        } else {
            outRect.right = mDividerSize;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only painting is skipped; the offset is still reserved.
        if (mPaint.getAlpha() == 0 || mDividerSize <= 0) {
            return;
        }
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                // Starts below the child's bottom margin and follows translationY, so the line
                // moves with an animating item.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                // With a width of 1080, padding of 16 on each side and a leftMargin of 72, the
                // line runs from x 88 to x 1064.
                c.drawRect(parent.getPaddingLeft() + mLeftMargin, top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDividerSize, mPaint);
            } else {
                // Follows translationX for the same reason as in the vertical case.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(),
                        left + mDividerSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }

    private boolean hasDivider(int position, RecyclerView.State state) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        // With 5 items, positions 0 to 3 always get a divider, and position 4 gets one only with
        // drawLastLine.
        return mDrawLastLine || position < state.getItemCount() - 1;
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so a grid's orientation is read too. Any
        // other layout manager is treated as vertical.
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL;
    }
}
