/*
 * getItemOffsets reserves the gaps and onDraw paints those same regions, both using the span count
 * from the layout manager. The colour starts as 0, fully transparent, and the size as 0, so
 * nothing is reserved or painted until setDividerColor is called.
 */
package tv.focal.base.rv;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of one colour and size between the cells of a vertical GridLayoutManager: between columns
 * (shared out so every cell keeps the same width) and between rows, none on the outer edges.
 * A transparent colour makes it plain spacing.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private int mDividerSize;

    public GridItemDecoration() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0);
    }

    public GridItemDecoration setDividerColor(int color, int dividerSize) {
        mPaint.setColor(color);
        mDividerSize = dividerSize;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cleared first because RecyclerView reuses the Rect across calls.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        // Assumes each item takes one span. Any layout manager other than a grid counts as one
        // column.
        int column = position % spanCount;
        // With 3 columns and size 30, column 0 gets left 0 and right 20, column 1 gets 10 and 10,
        // and column 2 gets 20 and 0. Each cell gives up 20 in total, and neighbouring sides add
        // up to 30.
        outRect.left = column * mDividerSize / spanCount;
        outRect.right = mDividerSize - (column + 1) * mDividerSize / spanCount;
        // The first row gets no top gap, and every later row gets the full size above it.
        if (position >= spanCount) {
            outRect.top = mDividerSize;
        }
    }

    /**
     * Fills each cell's offset area around the child with the divider colour.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only painting is skipped; getItemOffsets still reserves the space.
        if (mPaint.getAlpha() == 0 || mDividerSize <= 0) {
            return;
        }
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The decorated bounds include the offsets, so the top band, the two sides and the
            // bottom band drawn next cover exactly the gap around the child.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            c.drawRect(bounds.left, bounds.top, bounds.right, child.getTop(), mPaint);
            c.drawRect(bounds.left, child.getTop(), child.getLeft(), child.getBottom(), mPaint);
            c.drawRect(child.getRight(), child.getTop(), bounds.right, child.getBottom(), mPaint);
            c.drawRect(bounds.left, child.getBottom(), bounds.right, bounds.bottom, mPaint);
        }
    }

    private static int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }
}
