/* Stand-in for the data binding adapters (androidx.databinding:databinding-adapters 3.5.0), which
 * no registry serves: the colour-to-drawable conversion the generated bindings call. They pass a
 * LiveData's Integer value, so a null colour counts as 0 (transparent), as safeUnbox would give. */
package androidx.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

public class Converters {
    /**
     * The library's version takes int, not Integer.
     */
    public static ColorDrawable convertColorToDrawable(Integer color) {
        return new ColorDrawable(color == null ? 0 : color);
    }
}
