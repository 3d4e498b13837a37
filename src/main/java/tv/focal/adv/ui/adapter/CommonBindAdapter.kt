/*
 * Maps the data binding attribute android:textStyle, given as a string, to a bold or default
 * typeface on a TextView.
 */
package tv.focal.adv.ui.adapter

import android.graphics.Typeface
import android.widget.TextView

import androidx.databinding.BindingAdapter

object CommonBindAdapter {

    @BindingAdapter("android:textStyle")
    @JvmStatic
    fun setTextBold(view: TextView, style: String) {
        // Only the exact string "bold" gives bold text; any other value resets to the default
        // typeface.
        if ("bold" == style) {
            view.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            view.setTypeface(Typeface.DEFAULT)
        }
    }
}
