/*
 * Keeps one process-wide avatar placeholder. Init loads the drawable resource, stores it right
 * away, and asks Glide for a circle-cropped copy that replaces the stored one when ready. On API
 * 23 and up, the Glide request waits until the main thread is idle; earlier versions start it at
 * once. The drawable getter returns whichever version is stored.
 */
package tv.focal.base.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.os.MessageQueue

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import tv.focal.base.R
import tv.focal.base.thirdparty.GlideApp

object CircleAvatarCache {

    @JvmStatic
    fun get(): CircleAvatarCache {
        return this
    }

    fun init(context: Context) {
        val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getDrawable(R.drawable.base_avatar_placeholder_black)
        } else {
            context.resources.getDrawable(R.drawable.base_avatar_placeholder_black)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Looper.getQueue needs API 23, and returning false removes the handler after its
            // first run.
            Looper.getMainLooper().queue.addIdleHandler(MessageQueue.IdleHandler {
                loadDrawable(context, drawable)
                false
            })
        } else {
            loadDrawable(context, drawable)
        }
        // A missing resource makes init throw instead of leaving cacheDrawable unset.
        if (drawable == null) {
            throw NullPointerException()
        } else {
            cacheDrawable = drawable
        }
    }

    private fun loadDrawable(context: Context, drawable: Drawable?) {
        GlideApp.with(context).load(drawable).circleCrop().into(
            object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable, transition: Transition<in Drawable>?
                ) {
                    cacheDrawable = resource
                }
            })
    }

    private lateinit var cacheDrawable: Drawable

    val drawable: Drawable
        get() = cacheDrawable
}
