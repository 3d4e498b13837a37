/*
 * Gives a text view a pill-shaped background from a GradientDrawable that the view owns. The
 * constructor installs the drawable, setRectBackgroundColor fills it, and onSizeChanged sets its
 * corner radius to half the height.
 */
package tv.focal.base.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView on a filled rounded rectangle whose corners are half the view's height, so the ends
 * are semicircles.
 */
public class RoundRectTextView extends AppCompatTextView {

    private final GradientDrawable mBackground = new GradientDrawable();

    public RoundRectTextView(Context context) {
        this(context, null);
    }

    public RoundRectTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackground.setShape(GradientDrawable.RECTANGLE);
        // This runs after the super constructor has applied the XML attributes, so it replaces any
        // background set there.
        setBackground(mBackground);
    }

    public void setRectBackgroundColor(int color) {
        mBackground.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 40px tall view gets a 20px radius, which makes each end a semicircle; recomputing on
        // every size change keeps the ends round as the height changes.
        mBackground.setCornerRadius(h / 2f);
    }
}
