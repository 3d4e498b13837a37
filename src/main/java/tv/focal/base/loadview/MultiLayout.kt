/*
 * wrap puts a MultiLayout into the view's slot in its parent, with the view's own layout params,
 * and places the view inside it filling the frame. Each show call maps to one type and hides every
 * child except the one shown. Type views are built lazily on first request from LayoutStore and
 * cached by type, so later switches only change visibility.
 */
package tv.focal.base.loadview

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Takes a view's place in its parent and shows either that view or one of the layouts registered
 * with LoadViewManager, one at a time. A type with no registered layout leaves the view shown.
 */
class MultiLayout private constructor(context: Context, private val contentView: View) :
    FrameLayout(context), ILayoutContainer {

    private val typeViews = SparseArray<View>()

    companion object {
        /**
         * Null when the view is not in a parent yet.
         */
        @JvmStatic
        fun wrap(view: View?): ILayoutContainer? {
            // Without a parent there is no slot to take over.
            val parent = view?.parent as? ViewGroup ?: return null
            // Wrapping an already wrapped view returns the existing frame instead of nesting
            // another one.
            if (parent is MultiLayout) {
                return parent
            }
            val index = parent.indexOfChild(view)
            // The index and params are read before removal, so the frame lands in the same slot
            // with the same size rules.
            val params = view.layoutParams
            parent.removeView(view)
            val layout = MultiLayout(view.context, view)
            layout.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            parent.addView(layout, index, params)
            return layout
        }
    }

    override fun showLoading() = showType(LoadViewManager.LAYOUT_TYPE_LOADING)

    override fun showContent() = showType(LoadViewManager.LAYOUT_TYPE_ACTUAL)

    override fun showEmpty() = showType(LoadViewManager.LAYOUT_TYPE_EMPTY)

    override fun showError() = showType(LoadViewManager.LAYOUT_TYPE_ERROR)

    override fun showType(type: Int) {
        // The content type never looks up a registered view.
        val shown = (if (type == LoadViewManager.LAYOUT_TYPE_ACTUAL) null else typeView(type)) ?: contentView
        for (i in 0 until childCount) {
            getChildAt(i).visibility = if (getChildAt(i) === shown) View.VISIBLE else View.GONE
        }
    }

    private fun typeView(type: Int): View? {
        typeViews[type]?.let { return it }
        val provider = LayoutStore.get(type) ?: return null
        // A view from the provider comes first. Otherwise its layout id is inflated, with -1
        // meaning there is none.
        val view = provider.contentView(context, this)
            ?: if (provider.layoutId() != -1) LayoutInflater.from(context).inflate(provider.layoutId(), this, false) else null
        if (view != null) {
            addView(view)
            // Cached only when a view was made, so a type without one is asked for again on the
            // next call.
            typeViews.put(type, view)
        }
        return view
    }
}
