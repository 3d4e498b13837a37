/*
 * Turns MultiTypeAdapter into a single-layout list adapter. The init block registers one binder
 * for Any, so every item is inflated from layoutId() and handed to convert() with its position,
 * whatever its class. Subclasses supply the layout and the binding logic, and the click and
 * long-click callbacks are attached again on every bind.
 */
package tv.focal.base.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

abstract class SingleRvAdapterKt<T> : MultiTypeAdapter() {

    var onItemClickListener: ((view: View, position: Int, item: T) -> Unit)? = null
    var onItemLongClickListener: ((view: View, position: Int, item: T) -> Boolean)? = null

    @LayoutRes
    abstract fun layoutId(): Int

    abstract fun convert(holder: ViewHolderKt, data: T, position: Int)

    /**
     * Holds the most recently inflated row view and is overwritten on each onCreateViewHolder
     * call.
     */
    private lateinit var itemView: View

    protected open fun onCreateHolder(holder: ViewHolderKt) {}

    @Suppress("UNCHECKED_CAST")
    override fun getItems(): List<T> {
        val list = arrayListOf<T>()
        val items = super.getItems()

        items.forEach {
            list.add(it as T)
        }

        return list
    }

    init {
        register(Any::class.java, object : ItemViewBinder<Any, ViewHolderKt>() {
            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolderKt {
                itemView = inflater.inflate(layoutId(), parent, false)
                val holder = ViewHolderKt(itemView)
                onCreateHolder(holder)
                return holder
            }

            @Suppress("UNCHECKED_CAST")
            override fun onBindViewHolder(holder: ViewHolderKt, data: Any) {
                // Listeners read holder.adapterPosition when the click happens, not at bind time,
                // so they report the row's current position even after items move.
                holder.itemView.setOnClickListener { view -> onItemClickListener?.invoke(view, holder.adapterPosition, data as T) }
                holder.itemView.setOnLongClickListener { view -> onItemLongClickListener?.invoke(view, holder.adapterPosition, data as T) ?: false }
                convert(holder, data as T, holder.adapterPosition)
            }
        })
    }

}
