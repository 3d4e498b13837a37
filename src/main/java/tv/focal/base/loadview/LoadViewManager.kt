/*
 * Entry point for state layouts. wrap resolves the root view of an Activity or Fragment and hands
 * it to MultiLayout, falling back to EmptyLayoutContainer when MultiLayout.wrap returns null.
 * Providers are stored in LayoutStore keyed by an integer type, either through the loading, error
 * and empty shortcuts or under a custom non-negative type.
 */
package tv.focal.base.loadview

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlin.jvm.JvmStatic
import tv.focal.base.loadview.layout.TvPageLoadFailed
import tv.focal.base.loadview.layout.TvQrCodeLoadFailed

/**

- 1.wrap()，获取一个布局容器对象MultiLayout
- 2.调用其显示方法 （例如showContent）
 */
object LoadViewManager {

    /**
     * Runs on first access to this object, so both failure layouts are registered before any wrap
     * call.
     */
    init {
        TvPageLoadFailed.register()
        TvQrCodeLoadFailed.register()

    }

    const val LAYOUT_TYPE_ACTUAL = -1
    const val LAYOUT_TYPE_LOADING = 1001
    const val LAYOUT_TYPE_EMPTY = 1003
    const val LAYOUT_TYPE_ERROR = 1002

    @JvmStatic
    fun get() = this

    fun wrap(activity: Activity): ILayoutContainer {
        val view = getView(activity)
        return wrap(view)
    }

    fun wrap(fragment: Fragment): ILayoutContainer {
        val view = getView(fragment)
        return wrap(view)
    }

    fun wrap(view: View?): ILayoutContainer {
        return MultiLayout.wrap(view)
            ?: EmptyLayoutContainer()
    }

    fun debugContainer(): ILayoutContainer = EmptyLayoutContainer()

    /**
     * 默认加载布局
     */
    fun registerLoadingLayout(provider: ILayoutProvider) {
        registerLayoutProvider(
            LAYOUT_TYPE_LOADING,
            provider
        )
    }

    /**
     * 默认错误布局
     */
    fun registerErrorLayout(provider: ILayoutProvider) {
        registerLayoutProvider(
            LAYOUT_TYPE_ERROR,
            provider
        )
    }

    /**
     * 默认空布局
     */
    fun registerEmptyLayout(provider: ILayoutProvider) {
        registerLayoutProvider(
            LAYOUT_TYPE_EMPTY,
            provider
        )
    }

    /**
     * 注册自定义布局 [type] >= 0
     */
    fun registerLayoutProvider(type: Int, provider: ILayoutProvider) {
        // Zero is accepted; negative values such as LAYOUT_TYPE_ACTUAL (-1) are rejected.
        if (type < 0) {
            throw IllegalArgumentException("type must be positive")
        }
        LayoutStore.put(type, provider)
    }

    private fun getView(target: Any): View {
        return if (target is Activity) {
            // For an Activity the wrapped view is the first child of android.R.id.content, which
            // exists only after setContentView.
            val rootView = target
                .window
                .decorView
                .findViewById<View>(android.R.id.content) as ViewGroup
            rootView.getChildAt(0) ?: throw IllegalArgumentException("you must call Activity.setContentView() first")
        } else if (target is Fragment) {
            // Fragment.view stays null until onCreateView has returned a view.
            target.view ?: throw IllegalArgumentException("MultiLayout.wrap(fragment) must call after onCreateView(), or you can use MultiLayout.wrap(view) instead")
        } else {
            throw IllegalArgumentException("Only support Activity or V4 Fragment")
        }
    }

}
