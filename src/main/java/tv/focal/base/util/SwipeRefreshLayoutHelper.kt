/*
 * Wraps a view in a new SwipeRefreshLayout and drives it. wrap must run first, because the
 * listener setter does nothing while the stored layout is null.
 */
package tv.focal.base.util

import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshLayoutHelper {

    var swipeRefreshLayout: SwipeRefreshLayout? = null
        private set

    /**
     * The new layout takes the content's child index and layout params, so sibling order is kept.
     * A view without a parent is simply wrapped.
     */
    fun wrap(contentView: View): View {
        val newParentView = SwipeRefreshLayout(contentView.context)
        val parentView = contentView.parent
        if (parentView != null && parentView is ViewGroup) {
            val index = parentView.indexOfChild(contentView)
            parentView.removeView(contentView)
            parentView.addView(newParentView, index, contentView.layoutParams)
        }
        newParentView.addView(contentView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        this.swipeRefreshLayout = newParentView
        return newParentView
    }

    fun setOnRefreshListener(listener: SwipeRefreshLayout.OnRefreshListener) {
        swipeRefreshLayout?.setOnRefreshListener {
            listener.onRefresh()
        }
    }

    fun bindLiveData(lifecycleOwner: LifecycleOwner, liveData: LiveData<Boolean>) {
        // The field is read on each change, so values after wrap still apply. Observation ends
        // with the owner.
        liveData.observe(lifecycleOwner, Observer<Boolean> { isRefreshing ->
            swipeRefreshLayout?.isRefreshing = isRefreshing
        })
    }
}
