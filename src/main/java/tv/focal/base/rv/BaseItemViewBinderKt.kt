/*
 * Gives the same bind flow as BaseItemViewBinder, but wraps the inflated view in a ViewHolderKt
 * built directly from it. Click and long-click callbacks are re-set on every bind, and convert
 * receives the position at bind time.
 */
package tv.focal.base.rv

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import me.drakeet.multitype.ItemViewBinder

abstract class BaseItemViewBinderKt<T> : ItemViewBinder<T, ViewHolderKt>() {

  var onItemClickListener: ((holder: ViewHolderKt, position: Int, data: T) -> Unit)? = null

  var onItemLongClickListener: ((holder: ViewHolderKt, position: Int, data: T) -> Unit)? = null
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolderKt {
    // Inflated without attaching; RecyclerView adds the view to the parent later.
    val itemView = inflater.inflate(layoutId(), parent, false)
    return ViewHolderKt(itemView)
  }

  override fun onBindViewHolder(holder: ViewHolderKt, data: T) {
    holder.itemView.setOnClickListener {
      onItemClickListener?.invoke(holder, holder.adapterPosition, data)
    }
    holder.itemView.setOnLongClickListener {
      onItemLongClickListener?.invoke(holder, holder.adapterPosition, data)
      // Not consuming the long press lets the ordinary click run too on release.
      return@setOnLongClickListener false
    }
    convert(holder, data, holder.adapterPosition)
  }

  abstract fun convert(holder: ViewHolderKt, data: T, position: Int)


  @LayoutRes
  abstract fun layoutId(): Int
}
