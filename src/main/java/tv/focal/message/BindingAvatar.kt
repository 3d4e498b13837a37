/*
 * Exposes a data-binding adapter that loads an avatar URL into an ImageView and picks the load
 * flag from a string attribute.
 */
package tv.focal.message

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import tv.focal.home.fragment.loadAvatar

object BindingAvatar {

    @BindingAdapter("avatar_url", "avatar_default")
    @JvmStatic
    fun bindAvatar(view: ImageView, url: String, error: String) {
        // Only "white" passes false; "black" and any other value pass true.
        return when (error) {
            "white" -> view.loadAvatar(url, false)
            "black" -> view.loadAvatar(url, true)
            else -> view.loadAvatar(url, true)
        }
    }

}
