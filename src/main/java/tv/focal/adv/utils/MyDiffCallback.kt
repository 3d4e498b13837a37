/*
 * Feeds DiffUtil with two ScreenVideo lists. DiffUtil passes old and new positions, and each is
 * looked up in its own list whatever the constructor order.
 */
package tv.focal.adv.utils

import androidx.recyclerview.widget.DiffUtil

import tv.focal.base.domain.adv.ScreenVideo

/**
 * Takes the new list first and the old list second. Rows match by content id, and a matched row
 * is rebound only when equals reports a difference.
 */
class MyDiffCallback(private val newItems: List<ScreenVideo>, private val oldItems: List<ScreenVideo>) : DiffUtil.Callback() {

    override fun getNewListSize(): Int = newItems.size

    override fun getOldListSize(): Int = oldItems.size

    /**
     * Rows with the same contentId count as moved or updated, not as removed and inserted.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition].contentId == newItems[newItemPosition].contentId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]
}
