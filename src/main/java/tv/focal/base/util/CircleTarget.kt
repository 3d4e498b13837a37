package tv.focal.base.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

import tv.focal.base.thirdparty.GlideApp

/**
 * 头像圆形裁剪
 */
open class CircleTarget<T>(
    private val context: Context,
    private val imageView: ImageView? = null
) : Target<T> {

    /**
     * Set by Glide through setRequest and handed back by getRequest, which lets Glide find and
     * clear the request tied to this target.
     */
    private var mRequest: Request? = null

    override fun onStart() {

    }

    override fun setRequest(request: Request?) {
        mRequest = request
    }

    override fun getRequest(): Request? = mRequest

    /**
     * Empty here; because it is an override in an open class, subclasses can override it to use
     * the loaded resource.
     */
    override fun onResourceReady(resource: T, transition: Transition<in T>?) {

    }

    /**
     * Override this method to modify the circle drawable
     */
    protected open fun setCircleDrawable(drawable: Drawable) {
        // With no imageView given, the cropped drawable is dropped unless a subclass overrides
        // this.
        imageView?.setImageDrawable(drawable)
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onStop() {

    }

    /**
     * The placeholder is circle-cropped by its own Glide request into an anonymous target, and the
     * result reaches setCircleDrawable asynchronously.
     */
    override fun onLoadStarted(placeholder: Drawable?) {
        GlideApp.with(context).load(placeholder).circleCrop()
                .into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                setCircleDrawable(resource)
            }
        })
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun removeCallback(cb: SizeReadyCallback) {
    }

    override fun getSize(cb: SizeReadyCallback) {
    }

    override fun onDestroy() {
    }
}
