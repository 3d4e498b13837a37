/*
 * Shows the days of a month as a RecyclerView list and colours one row, the current position,
 * differently from the rest. updateData replaces the items and setCurrentPosition moves the
 * highlight, and both redraw all rows. Each bind compares the row's position with currentPosition
 * to pick its text colour. Taps go to the constructor's listener with the tapped item and its
 * position.
 */
package tv.focal.adv.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

import tv.focal.adv.R
import tv.focal.adv.data.DayOfMonthItem
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

class DayOfMonthAdapter(private val context: Context, internal val itemClickListener: OnRecyclerViewItemClickListener<DayOfMonthItem>)
    : RecyclerView.Adapter<DayOfMonthAdapter.ViewHolder>() {
    companion object {
        private val TAG = DayOfMonthAdapter::class.java.canonicalName
    }

    /**
     * Each adapter holds its own list and selected position, so one instance leaves the others
     * unchanged.
     */
    private val dayOfMonthDataList: MutableList<DayOfMonthItem> = mutableListOf()
    /**
     * Index of the highlighted row. It starts at 0 and is not checked against the list size, so an
     * out-of-range value highlights no row.
     */
    private var currentPosition = 0
    fun updateData(data: List<DayOfMonthItem>) {
        dayOfMonthDataList.clear()
        dayOfMonthDataList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * A full redraw is used because both the previously highlighted row and the new one need their
     * colour rebound.
     */
    fun setCurrentPosition(position: Int) {
        currentPosition = position
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindData(dayOfMonthDataList[position], position)
    }

    override fun getItemCount(): Int {
        return dayOfMonthDataList.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_day_old, viewGroup, false))
    }

    fun getCurrentPosition() = currentPosition

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(dayOfMonthItem: DayOfMonthItem, position: Int) {
            containerView.findViewById<TextView>(R.id.textDay).text = dayOfMonthItem.day.toString()
            containerView.findViewById<TextView>(R.id.textDay).setTextColor(
                    context.resources.getColor(
                            if (position == currentPosition) R.color.adv_base_light_color else R.color.gray_BA
                    )
            )
            // The listener is set again on every bind, so a recycled view reports the item and
            // position it currently shows.
            itemView.setOnClickListener { itemClickListener.onRecyclerViewItemClick(it, dayOfMonthItem, position) }
        }
    }

}
