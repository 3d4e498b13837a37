/*
 * A RecyclerView that creates a LinearSmoothScroller each time it is attached to a window and
 * returns its adapter typed as FilterListAdapter. The scroller moves at a fixed physical speed and
 * aligns the target item to the start of a horizontal list.
 */
package tv.focal.aiyacamera.mycamerarender;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import tv.focal.aiyacamera.adapter.FilterListAdapter;

public class AYStyleRecyclerView extends androidx.recyclerview.widget.RecyclerView {
    private static final float MILLISECONDS_PER_INCH = 160.0f;
    RecyclerView.SmoothScroller mSmoothScroller;

    public AYStyleRecyclerView(Context context) {
        super(context);
    }

    public AYStyleRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AYStyleRecyclerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mSmoothScroller = new LinearSmoothScroller(getContext()) {
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel: 160 ms per inch divided by the screen density,
                // so at 480 dpi one pixel takes about 0.333 ms and a 300-pixel scroll takes about
                // 100 ms.
                return 160.0f / ((float) displayMetrics.densityDpi);
            }

            // Snap the target item to the start of the list
            protected int getHorizontalSnapPreference() {
                return -1;
            }
        };
    }

    /**
     * A non-null adapter of another type throws ClassCastException here, while a null adapter is
     * returned as null.
     */
    public FilterListAdapter getAdapter() {
        return (FilterListAdapter) super.getAdapter();
    }
}
