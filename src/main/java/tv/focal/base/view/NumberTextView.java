/*
 * A TextView that always renders in the app's bundled number font.
 */
package tv.focal.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class NumberTextView extends AppCompatTextView {

    public NumberTextView(Context context) {
        super(context);
    }

    public NumberTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf) {
        // The typeface passed in is ignored. The font file is loaded from assets and applied on
        // every call.
        super.setTypeface(Typeface.createFromAsset(getContext().getResources().getAssets(), "fonts/focal_num.ttf"));
    }
}
