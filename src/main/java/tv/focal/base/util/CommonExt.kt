/*
 * Top-level helpers shared across the app: view visibility, density-based pixel conversion through
 * ContextUtil resources, a location check, an RxJava-to-coroutine bridge, the LeanCloud
 * conversation list with resolved names, drawable-to-bitmap conversion, circular outlines, Glide
 * avatar requests and URI query appending. The functions mostly stand alone. The one shared state
 * is the outline provider that circleOutline creates on first use and then reuses.
 */
package tv.focal.base.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.avos.avoscloud.AVCallback
import com.avos.avoscloud.AVException
import com.avos.avoscloud.im.v2.AVIMConversation
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import tv.focal.base.ContextUtil
import tv.focal.base.component.MyActivityLifecycleCallback
import tv.focal.base.http.HttpObserver
import tv.focal.base.thirdparty.GlideRequest
import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit
import tv.focal.base.thirdparty.leancloud.chatkit.cache.LCIMConversationItemCache
import tv.focal.base.thirdparty.leancloud.chatkit.utils.LCIMConversationUtils

/**
 * Shared by every view passed to circleOutline, since the outline depends only on the view given
 * to getOutline.
 */
@SuppressLint("NewApi")
var sCircleOutlineProvider: ViewOutlineProvider? = null

fun View.setVisible(visibleIfTrue: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    this.visibility = if (visibleIfTrue) View.VISIBLE else View.GONE
}

fun View.isVisible(): Boolean {
    // INVISIBLE and GONE both count as not visible, and ancestors are not checked.
    return this.visibility == View.VISIBLE
}

@Deprecated("不好理解，用dip()")
fun Int.toPxFloat(): Float {
    // With density 1.5, the value 3 gives 4.5, which is rounded to 5 and returned as 5.0f.
    val scale = ContextUtil.getResources().getDisplayMetrics().density
    return Math.round(this * scale).toFloat()
}

@Deprecated("不好理解，用dip()")
fun Int.toPx(): Int {
    val scale = ContextUtil.getResources().getDisplayMetrics().density
    return Math.round(this * scale)
}

/**
 * Converts dp to pixels. At density 2.75, the value 10 gives 27.5, which Math.round turns into 28.
 */
fun dip(value: Int): Int {
    val scale = ContextUtil.getResources().getDisplayMetrics().density
    return Math.round(value * scale)
}

@Deprecated("不好理解，用dip()")
fun Float.toPx(): Int {
    val scale = ContextUtil.getResources().getDisplayMetrics().density
    return Math.round(this * scale)
}

/**
 * True when either the GPS or the network provider is enabled.
 */
fun isLocationServiceEnable(): Boolean {
    val locationManager = ContextUtil.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    return gps || network
}

@Suppress("UNCHECKED_CAST")
fun <T> Any.runOnNonNull(block: (T) -> Unit) {
    block(this as T)
}

fun RecyclerView.isAdapterPosVisible(pos: Int) {
    val linearLayoutManager = layoutManager as LinearLayoutManager
    val firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
    val lastCompletelyVisibleItemPosition = (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
}

/**
 * Suspends until the first item arrives and resumes with it, after HttpObserver's own handling. On
 * error it returns the default if one was given, and otherwise rethrows at the caller.
 */
suspend fun <T> Observable<T>.await(defaultValue: T? = null): T {
    return suspendCoroutine { continuation ->
        subscribe(object : HttpObserver<T>() {
            override fun onNext(t: T) {
                super.onNext(t)
                continuation.resume(t)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (defaultValue != null) {
                    continuation.resume(defaultValue)
                } else {
                    continuation.resumeWithException(e)
                }
            }
        })
    }
}

/**
 * The chat client turns each cached sorted entry into a conversation, which is zipped with its
 * name lookup. The single-item just("") allows one emission per conversation, made after its name
 * is set. flatMap can emit them out of cache order.
 */
fun getConversationList(): Observable<AVIMConversation> {
    return LCIMConversationItemCache.getInstance().sortedConversationList.let {
        Observable.fromIterable(it)
                .map { LCChatKit.getInstance().client.getConversation(it) }
                .flatMap { conversation ->
                    Observable.zip(
                            Observable.just(""),
                            getName(conversation),
                            BiFunction<String, String, AVIMConversation> { _, s ->
                                conversation.name = s
                                conversation
                            }
                    )
                }
    }
}

/**
 * A lookup error or a null name emits an empty string, so the list keeps going with a blank name
 * instead of failing.
 */
private fun getName(conversation: AVIMConversation): Observable<String> {
    return Observable.create { emitter ->
        LCIMConversationUtils.getConversationName(conversation, object : AVCallback<String>() {
            override fun internalDone0(s: String?, e: AVException?) {
                if (null == e) {
                    emitter.onNext(s ?: "")
                } else {
                    emitter.onNext("")
                }
            }
        })
    }
}

/**
 * Null is possible, so callers must check the result.
 */
fun getTopActivity(): Activity? {
    return MyActivityLifecycleCallback.topActivity()
}

/**
 * A BitmapDrawable returns its existing bitmap and ignores the size. Otherwise the size is used
 * only when both values are given: width 100 with height -1 falls back to the intrinsic size. The
 * drawable keeps the new bounds afterwards.
 */
fun Drawable.toBitmap(width: Int = -1, height: Int = -1): Bitmap {
    val bitmap: Bitmap
    if (this is BitmapDrawable) {
        bitmap = this.bitmap
    } else {
        bitmap = if (width != -1 && height != -1) {
            Rect().apply {
                set(0, 0, width, height)
            }
        } else {
            Rect().apply {
                set(0, 0, intrinsicWidth, intrinsicHeight)
            }
        }.let {
            // RGB_565 has no alpha channel. The rect becomes the Drawable's bounds, and draw is the
            // Drawable's own draw, which paints at those bounds onto the new bitmap.
            bounds = it
            Bitmap.createBitmap(it.width(), it.height(), Bitmap.Config.RGB_565).apply {
                draw(Canvas(this))
            }
        }
    }
    return bitmap
}

@SuppressLint("NewApi")
@Deprecated(message = "低版本不生效，换个方式吧")
fun <T : View> T.circleOutline(): T {
    // Below API 21 the view is returned unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        clipToOutline = true
        if (sCircleOutlineProvider == null) {
            sCircleOutlineProvider = object : ViewOutlineProvider() {
                // The radius is half the width, so an 80x80 view becomes a circle of radius 40,
                // while a non-square view gets a rounded rectangle.
                override fun getOutline(view: View?, outline: Outline?) {
                    view?.let { view ->
                        outline?.setRoundRect(0, 0, view.width, view.height, view.width.toFloat() / 2.0f)
                    }
                }
            }
        }
        outlineProvider = sCircleOutlineProvider
    }
    return this
}

fun <T> GlideRequest<T>.avatar(): RequestBuilder<T> {
    // One cached drawable serves as both the placeholder and the error image, and CircleCrop cuts
    // the loaded image to a circle.
    return placeholder(CircleAvatarCache.drawable)
            .error(CircleAvatarCache.drawable)
            .transform(CircleCrop())
}

fun RequestBuilder<Bitmap>.intoAvatar(imageView: ImageView, black: Boolean) {
    into(object : BitmapImageViewTarget(imageView) {
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            super.onLoadStarted(placeholder)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            super.onLoadCleared(placeholder)
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            super.onResourceReady(resource, transition)
        }
    })

}

/**
 * Uses "?" before the first parameter and "&" after that, e.g. "http://h/a" gives "http://h/a?k=v".
 * Key and value are inserted as given.
 */
fun Uri.addQuery(key: String, value: String): Uri {
    return toString().let {
        val builder = StringBuilder(it)
        if (!it.contains("?")) {
            builder.append("?")
            builder.append("$key=$value")
        } else {
            builder.append("&$key=$value")
        }
        // Returns a new Uri parsed from the extended string, and the receiver is left unchanged.
        Uri.parse(builder.toString())
    }
}

val isDebug: Boolean
    get() {
        return false
    }

@Deprecated("日志级别控制不精确")
fun debugLog2(msg: String) {
}

fun debugToast(msg: String?) {
}

fun debugHuDongVideo(msg: String) {
}
