/*
 * Lets layouts set avatar_url and avatar_default; the ImageView is given the avatar_default
 * drawable.
 */
package tv.focal.base.util

import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.databinding.BindingAdapter

object BindingAdapters {

    @JvmStatic
    @BindingAdapter("avatar_url", "avatar_default")
    fun bindAvatar(view: ImageView, url: String, error: Drawable) {
        view.setImageDrawable(error)
    }
}
