/*
 * Base paged-list adapter for items that implement IDiff. Subclasses give one layout and bind each
 * item in convert. The adapter inflates that layout into a ViewHolder and passes convert the item
 * at each position.
 */
package tv.focal.base.rv

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil

/**
 * The bound T : IDiff<T> means each item can be compared with another item of the same type.
 */
abstract class CommPageListAdapter<T : IDiff<T>>
  : PagedListAdapter<T, ViewHolder>(object : DiffUtil.ItemCallback<T>() {
  override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
    TODO("not implemented")
  }

  override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
    TODO("not implemented")
  }
}) {

  companion object {
    private val diff = object : DiffUtil.ItemCallback<Any>() {
      override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        if (oldItem is IDiff<*> && newItem is IDiff<*>) {
        }
        return false
      }

      override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return false
      }

    }
  }

  // viewType is ignored, so every row uses the single layout from layoutId.
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder.createViewHolder(
      parent.context,
      LayoutInflater.from(parent.context).inflate(layoutId(), parent, false)
    )
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // getItem reads the current PagedList, and a read near the end of the loaded data triggers
    // loading of the next page.
    convert(holder, getItem(position) as T, position)
  }

  abstract fun convert(holder: ViewHolder, data: T, position: Int)
  abstract fun layoutId(): Int
}
