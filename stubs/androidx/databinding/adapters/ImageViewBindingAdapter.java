/* Stand-in for the data binding adapters (androidx.databinding:databinding-adapters 3.5.0), which
 * no registry serves: android:src with a Drawable, as the generated bindings call it. */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
