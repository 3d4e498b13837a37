package tv.focal.message

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import tv.focal.home.fragment.loadAvatar

object BindingAvatar {

    @BindingAdapter("avatar_url", "avatar_default")
    @JvmStatic
    fun bindAvatar(view: ImageView, url: String, error: String) {
        // Only "white" passes false to loadAvatar; "black" and any other value pass true.
        return when (error) {
            "white" -> loadAvatar(view, url, false)
            "black" -> loadAvatar(view, url, true)
            else -> loadAvatar(view, url, true)
        }
    }

}
