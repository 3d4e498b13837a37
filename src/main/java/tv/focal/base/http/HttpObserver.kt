/*
 * Logs every stream error. When a live screen was given, it also shows the error's message as a
 * short toast.
 */
package tv.focal.base.http

import android.app.Activity
import android.content.Context
import com.orhanobut.logger.Logger
import tv.focal.base.util.MyToastUtil
import java.lang.ref.WeakReference

/**
 * Observer of a backend call. Errors are logged; when the call was made for a screen (the
 * context given), the screen also shows the error's message.
 */
open class HttpObserver<T> @JvmOverloads constructor(context: Context? = null) : SimpleObserver<T>() {
    /**
     * A weak reference, so a pending call does not keep a closed screen in memory; get() returns
     * null once the screen is collected.
     */
    private val contextRef = WeakReference(context)

    override fun onError(e: Throwable) {
        Logger.e(e, "http")
        val context = contextRef.get()
        // A finishing activity is skipped so that no message appears after its screen has closed,
        // and a blank message is not shown.
        if (context != null && !(context is Activity && context.isFinishing) && !e.message.isNullOrEmpty()) {
            MyToastUtil.showShort(e.message)
        }
    }
}
