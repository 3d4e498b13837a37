/*
 * Lays out its children in a square whose side is the width the parent offers, ignoring the
 * offered height.
 */
package tv.focal.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SquareLayout extends FrameLayout {

    public SquareLayout(@NonNull Context context) {
        super(context);
    }

    public SquareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec size for AT_MOST and EXACTLY but 0 for UNSPECIFIED, so an
        // unbounded width yields a 0-by-0 square; the height set here is then replaced by the
        // super call.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Measure children with the width as an exact size in both directions, making the layout square
        int spec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }
}
