/*
 * Keeps the application context process-wide. init() must run before any getter; until then,
 * reading the lateinit property throws UninitializedPropertyAccessException. The top-level
 * getContext() and context simply forward to the object.
 */
package tv.focal.base

import android.content.Context
import android.content.res.Resources

/**
 * The application context, set once by BaseApplication.onCreate for code that has no context of
 * its own.
 */
object ContextUtil {
    private lateinit var appContext: Context

    @JvmStatic
    fun init(context: Context) {
        // The context passed in is used only when its applicationContext is null; otherwise the
        // application context is kept, so no activity is held.
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context = appContext

    @JvmStatic
    fun getResources(): Resources = appContext.resources
}

fun getContext(): Context = ContextUtil.getContext()

/**
 * JvmName lets Java callers reach this property as context() instead of the default getter name.
 */
@get:JvmName("context")
val context: Context
    get() = ContextUtil.getContext()
