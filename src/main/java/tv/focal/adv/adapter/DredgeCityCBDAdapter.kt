/*
 * Feeds a RecyclerView with CBD entries, showing each entry's name and switching a ViewAnimator by
 * its selection flag. Callers replace or extend the list with updateData and appendData, flip one
 * row with selectData, or set every row with updateAll. Each of these changes the shared list
 * first and then notifies the adapter so the affected rows rebind. Row clicks go to the supplied
 * listener along with the item and its bound position.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.recyclerview.widget.RecyclerView
import tv.focal.adv.R
import tv.focal.base.domain.adv.CBD
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

/**
 * 疏浚城市的疏浚Area
 */

class DredgeCityCBDAdapter(private val itemClickListener: OnRecyclerViewItemClickListener<CBD>) : RecyclerView.Adapter<DredgeCityCBDAdapter.ViewHolder>() {

    companion object {
        private val TAG = DredgeCityCBDAdapter::class.java.canonicalName!!
    }

    /**
     * Each adapter holds its own list, so updating one instance leaves the others unchanged.
     */
    private val dredgeCityCBDList: MutableList<CBD> = mutableListOf()

    fun updateData(data: List<CBD>) {
        dredgeCityCBDList.clear()
        dredgeCityCBDList.addAll(data)

        notifyDataSetChanged()
    }

    fun appendData(datas: List<CBD>) {
        if (datas.isNotEmpty()) {
            val beforeSize = dredgeCityCBDList.size
            dredgeCityCBDList.addAll(datas)
            // New rows start at the old size: with 3 existing and 2 appended, positions 3 and 4
            // are inserted, so only those rows bind instead of a full refresh.
            notifyItemRangeInserted(beforeSize, datas.size)
        }
    }

    fun selectData(cbd: CBD, position: Int) {
        // The new flag is the negation of the passed cbd's flag, written to the list entry at
        // position, and then only that row rebinds.
        dredgeCityCBDList[position].isSelected = !cbd.isSelected
        notifyItemChanged(position)
    }

    fun updateAll(isChooseAll: Boolean) {
        // Sets the flag on each item in place; the list that map returns is discarded.
        dredgeCityCBDList.map { it.isSelected = isChooseAll }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_row_city_cbd, viewGroup, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindData(dredgeCityCBDList[position], position)
    }

    override fun getItemCount() = dredgeCityCBDList.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(cbd: CBD, position: Int) {
            itemView.findViewById<TextView>(R.id.textCBD).apply {
                this.text = cbd.name
            }

            itemView.findViewById<ViewAnimator>(R.id.viewCBD).apply {
                // Child 1 shows the selected state and child 0 the unselected one, so this relies
                // on the child order in the layout.
                this.displayedChild = if (cbd.isSelected) 1 else 0
            }

            // The position is captured when the row binds, and the listener receives that value.
            itemView.setOnClickListener { view ->
                itemClickListener.onRecyclerViewItemClick(view, cbd, position)
            }
        }
    }


    /**
     * Returns the adapter's list itself, so later updates show through.
     */
    fun getItems(): List<CBD> = dredgeCityCBDList

    /**
     * Returns true on an empty list, since all() holds when there are no items.
     */
    fun isSelectedAll(): Boolean = dredgeCityCBDList.all { it.isSelected }

}
