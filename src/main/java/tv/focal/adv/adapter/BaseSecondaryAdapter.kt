/*
 * Renders a two-level list in one RecyclerView, where each group row can be expanded to show its
 * sub rows directly below it. Data arrives through notifyNewData, which resets every group to
 * collapsed. After that, the groupItemStatus flags drive getItemCount and getItemStatusByPosition,
 * which maps a flat adapter position to a group index and a sub index. Binding, view type lookup
 * and click handling all go through that mapping. Subclasses supply the view holders, the binding
 * and the click reactions through the abstract hooks.
 */
package tv.focal.adv.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * GVH and SVH are the holder types handed to the click callbacks. Holders are cast to them on
 * click, so the holders created by groupItemViewHolder and subItemViewHolder need to be of these
 * types.
 */
abstract class BaseSecondaryAdapter<K, V, GVH, SVH : RecyclerView.ViewHolder>:
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds one flag per group, true when the group is expanded. Its indices line up with
     * dataTrees, and counting and position mapping iterate over it.
     */
    private val groupItemStatus = mutableListOf<Boolean>()
    private var dataTrees: List<DataTree<K, V>> = listOf()

    fun notifyNewData(data: List<DataTree<K, V>>) {
        setDataTrees(data)
    }

    private fun setDataTrees(dataTree: List<DataTree<K, V>>) {
        this.dataTrees = dataTree
        // Old flags are dropped and each group gets a collapsed flag appended.
        groupItemStatus.clear()
        for (index in dataTrees.indices) {
            groupItemStatus.add(false)
        }
        // A full refresh is used because every group has collapsed and all row positions may have
        // changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder? = when (viewType) {
            ItemStatus.VIEW_TYPE_GROUP_ITEM -> {
                groupItemViewHolder(parent)
            }
            ItemStatus.VIEW_TYPE_SUB_ITEM -> {
                subItemViewHolder(parent)
            }
            else -> null
        }
        // Any view type other than the two ItemStatus constants ends here with an exception.
        if (viewHolder == null) {
            throw NullPointerException()
        }
        return viewHolder
    }

    abstract fun groupItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    abstract fun subItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    abstract fun onGroupItemBindViewHolder(holder: RecyclerView.ViewHolder, groupItemIndex: Int)
    abstract fun onSubItemBindViewHolder(holder: RecyclerView.ViewHolder, groupItemIndex: Int, subItemIndex: Int)
    abstract fun onGroupItemClick(isExpand: Boolean?, holder: GVH, groupItemIndex: Int)
    abstract fun onSubItemClick(holder: SVH, groupItemIndex: Int, subItemIndex: Int)

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The click listeners below capture itemStatus and dataTree, so a click uses the group and
        // sub index from the last bind of this holder.
        val itemStatus = getItemStatusByPosition(position)
        val dataTree = dataTrees[itemStatus.groupItemIndex]
        if (itemStatus.viewType == ItemStatus.VIEW_TYPE_GROUP_ITEM) {
            onGroupItemBindViewHolder(holder, itemStatus.groupItemIndex)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val groupItemIndex = itemStatus.groupItemIndex
                    // The flag is read before it is flipped, so onGroupItemClick receives the
                    // state before the click: false means the group is about to expand.
                    if (!groupItemStatus[groupItemIndex]) {
                        onGroupItemClick(false, (holder as GVH), groupItemIndex)
                        groupItemStatus[groupItemIndex] = true
                        // Sub rows sit right after their group row. For example, a group at
                        // position 3 with 2 subs inserts positions 4 and 5.
                        notifyItemRangeInserted(holder.adapterPosition + 1, dataTree.subItems.size)
                    } else {
                        onGroupItemClick(true, (holder as GVH), groupItemIndex)
                        groupItemStatus[groupItemIndex] = false
                        notifyItemRangeRemoved(holder.adapterPosition + 1, dataTree.subItems.size)
                    }
                }
            })
        } else if (itemStatus.viewType == ItemStatus.VIEW_TYPE_SUB_ITEM) {
            onSubItemBindViewHolder(holder, itemStatus.groupItemIndex, itemStatus.subItemIndex)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onSubItemClick(holder as SVH, itemStatus.groupItemIndex, itemStatus.subItemIndex)
                }
            })
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItemStatusByPosition(position).viewType
    }

    override fun getItemCount(): Int {
        // Before any data is set, or after an empty list, there are no rows.
        if (groupItemStatus.size == 0) {
            return 0
        }
        var count = 0
        // A collapsed group counts as 1 row and an expanded one as 1 plus its subs. For example, A
        // expanded with 2, B collapsed and C expanded with 3 gives 3 + 1 + 4 = 8.
        dataTrees.indices.forEach {
            if (groupItemStatus[it]) {
                count += dataTrees[it].subItems.size + 1
            } else {
                count++
            }
        }
        return count
    }

    private fun getItemStatusByPosition(position: Int): ItemStatus {
        val itemStatus = ItemStatus()
        var groupItemIndex = 0
        var sumCount = 0
        // sumCount holds the position of group i's row. Landing on it means a group row; passing
        // it means the position lay in the previous group's sub rows. With the groups above,
        // position 2 reaches i = 1 with sumCount 3, giving group 0 and sub index 2 - (3 - 2) = 1.
        for (i in groupItemStatus.indices) {
            if (sumCount == position) { // 当总计数等于需求计数，该计数对应GroupItem
                itemStatus.viewType = ItemStatus.VIEW_TYPE_GROUP_ITEM
                itemStatus.groupItemIndex = i
                break
            } else if (sumCount > position) {
                itemStatus.viewType = ItemStatus.VIEW_TYPE_SUB_ITEM
                itemStatus.groupItemIndex = i - 1
                itemStatus.subItemIndex = position - (sumCount - dataTrees[itemStatus.groupItemIndex].subItems.size)
                break
            } else {
                sumCount += 1
                groupItemIndex = i + 1
                if (groupItemStatus[i]) {
                    sumCount += dataTrees[i].subItems.size
                }
            }
        }
        // All groups passed: the position lies in the last group's sub items
        if (groupItemIndex >= groupItemStatus.size) {
            // With the groups above, position 6 ends the loop with sumCount 8 and groupItemIndex
            // 3, giving group 2 and sub index 6 - (8 - 3) = 1.
            itemStatus.groupItemIndex = groupItemIndex - 1
            itemStatus.viewType = ItemStatus.VIEW_TYPE_SUB_ITEM
            itemStatus.subItemIndex = position - (sumCount - dataTrees[itemStatus.groupItemIndex].subItems.size)
        }
        return itemStatus
    }

    private class ItemStatus {
        var viewType: Int = 0
        var groupItemIndex: Int = 0
        /**
         * Group rows keep -1 here since they have no sub index.
         */
        var subItemIndex: Int = -1

        companion object {
            const val VIEW_TYPE_GROUP_ITEM = 0
            const val VIEW_TYPE_SUB_ITEM = 1
        }
    }

    /**
     * Pairs one group value with its sub items; only subItems.size is used in counting and
     * position math.
     */
    class DataTree<K, V>(val groupItem: K, val subItems: List<V>)
}
