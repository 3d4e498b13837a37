/*
 * Base binder for one item type in a multitype list. Subclasses supply the layout and fill the
 * views in convert. The binder inflates that layout into a ViewHolder and, on each bind, wires the
 * optional click and long-click callbacks to the item view.
 */
package tv.focal.base.rv

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import me.drakeet.multitype.ItemViewBinder

@Deprecated("用kt版的，可以利用Kotlin的findViewById特性")
abstract class BaseItemViewBinder<T> : ItemViewBinder<T, ViewHolder>() {

  var onItemClickListener: ((holder: ViewHolder, position: Int, data: T) -> Unit)? = null

  var onItemLongClickListener: ((holder: ViewHolder, position: Int, data: T) -> Unit)? = null

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
    // attachToRoot is false because RecyclerView attaches item views itself; parent is still
    // passed so the layout params resolve against it.
    return ViewHolder.createViewHolder(parent.context, inflater.inflate(layoutId(), parent, false))
  }

  override fun onBindViewHolder(holder: ViewHolder, data: T) {
    holder.itemView.setOnClickListener {
      // adapterPosition is read at click time, not bind time, so an item moved since binding
      // reports its current index.
      onItemClickListener?.invoke(holder, holder.adapterPosition, data)
    }
    holder.itemView.setOnLongClickListener {
      onItemLongClickListener?.invoke(holder, holder.adapterPosition, data)
      // Returning false leaves the long press unconsumed, so the click listener still fires when
      // the press is released.
      return@setOnLongClickListener false
    }
    convert(holder, data, holder.adapterPosition)
  }

  abstract fun convert(holder: ViewHolder, data: T, position: Int)


  @LayoutRes
  abstract fun layoutId(): Int
}
