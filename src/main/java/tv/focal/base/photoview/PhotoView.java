/*
 * Every constructor leads to the three-argument one, so FIT_CENTER is set whether the view is made
 * in code or inflated from XML.
 */
package tv.focal.base.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Full-screen image preview. Callers set the picture through the ImageView API (setImageURI,
 * Glide into), which shows it scaled to fit.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
