/*
 * Adapter for a list holding a single item type. The init block registers one binder for Any. That
 * binder inflates the subclass layout, lets onCreateHolder adjust each new holder, and forwards
 * binding to convert with the item cast to T. A click reports the clicked view, its current
 * adapter position and the item to onItemClickListener.
 */
package tv.focal.base.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 单独的数据类型的adapter，列表都是单独的数据类型
 */
@Deprecated(message = "SingleRvAdapterKt instead")
abstract class SingleRvAdapter<T> : MultiTypeAdapter() {

  var onItemClickListener: ((itemView: View, position: Int, data: T) -> Unit)? = null

  init {
    // Registered under Any::class.java so that items of every class are routed to this one binder.
    register(Any::class.java, object : ItemViewBinder<Any, ViewHolder>() {

      override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Every new holder overwrites this field, so it only holds the most recently inflated row.
        itemView = inflater.inflate(layoutId(), parent, false)
        val holder = ViewHolder.createViewHolder(parent.context, itemView)
        // Runs once per created holder, before any bind, for setup that does not depend on the
        // item.
        onCreateHolder(holder)
        return holder
      }

      override fun onBindViewHolder(holder: ViewHolder, data: Any) {
        holder.itemView.setOnClickListener {
          onItemClickListener?.invoke(it, holder.adapterPosition, data as T)
        }
        convert(holder, data as T, holder.adapterPosition)
      }
    })
  }

  /**
   * Returns a new list of the adapter's items cast to T. Adding to or removing from it does not
   * change the adapter's data.
   */
  override fun getItems(): List<T> {
    val items = super.getItems()
    val result = mutableListOf<T>()
    items.forEach {
      result.add(it as T)
    }
    return result
  }

  abstract fun convert(holder: ViewHolder, data: T, position: Int)

  @LayoutRes
  abstract fun layoutId(): Int

  private lateinit var itemView: View


  protected open fun onCreateHolder(holder: ViewHolder) {
    //创建ViewHolder后由子类处理
  }
}
