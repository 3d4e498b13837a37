/* Stand-in for the data binding adapters (androidx.databinding:databinding-adapters 3.5.0), which
 * no registry serves: android:background, as the generated bindings call it. */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        // No pre-16 setBackgroundDrawable fallback, unlike the library.
        view.setBackground(drawable);
    }
}
