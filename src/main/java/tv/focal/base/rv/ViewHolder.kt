/*
 * Wraps a RecyclerView row view and tries to attach a data binding to it. It also offers helpers
 * that resolve the row's context and its hosting Activity.
 */
package tv.focal.base.rv

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class ViewHolderKt(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {

    override val containerView: View get() = itemView

    var binding: ViewDataBinding? = null

    init {
        try {
            this.binding = DataBindingUtil.bind(itemView)
        } catch (ignore: Throwable) {
            // views without a data binding layout keep a null binding
        }
    }

    fun requireActivity(): Activity {
        val context = itemView.context
        // A ContextThemeWrapper is unwrapped by one level only. Any other context that is not an
        // Activity makes the cast throw.
        return if (context is ContextThemeWrapper) {
            context.baseContext as Activity
        } else {
            context as Activity
        }
    }

    fun context(): Context {
        return itemView.context
    }

}
