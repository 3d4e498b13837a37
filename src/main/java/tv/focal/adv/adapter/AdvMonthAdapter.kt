/*
 * Shows a row of DateInfo month entries with one marked as selected, and reports taps to the
 * listener given in the constructor. currentPosition holds the selection, and setCurrenPosition
 * moves it and redraws every row so both the old and the new highlight update. A row shows its
 * year only for month 1 or the first row, so each year label marks its January or the start of the
 * list.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_row_month.view.*

import tv.focal.adv.R
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

class AdvMonthAdapter(private val itemClickListener: OnRecyclerViewItemClickListener<DateInfo>) : RecyclerView.Adapter<AdvMonthAdapter.ViewHolder>() {

    companion object {
        private val TAG = AdvMonthAdapter::class.java.canonicalName!!
    }

    /**
     * Index into benefits; starts at 0 and is never checked against the list size.
     */
    private var currentPosition = 0

    private var benefits: MutableList<DateInfo> = mutableListOf()

    fun updateData(data: List<DateInfo>) {
        benefits.clear()
        benefits.addAll(data)
        notifyDataSetChanged()
    }

    fun setCurrenPosition(position: Int) {
        this.currentPosition = position
        notifyDataSetChanged()
    }

    /**
     * Returns the selected DateInfo; throws if the list is empty or currentPosition is past its
     * end, for example after updateData with fewer rows.
     */
    fun getCurrentItemCount(): DateInfo {
        return benefits[currentPosition]
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_row_month, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindData(benefits[position], position)
    }

    override fun getItemCount(): Int {
        return benefits.size
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(dateInfo: DateInfo, position: Int) {
            // INVISIBLE rather than GONE keeps the year's space, so every row keeps the same
            // layout size.
            containerView.textYear.visibility = if (dateInfo.month==1 || position==0)  View.VISIBLE else View.INVISIBLE
            containerView.textYear.text = dateInfo.year.toString()
            containerView.textMonth.text = "${dateInfo.month}月"
            containerView.textMonth.setTextColor(ContextCompat.getColor(containerView.context,if (currentPosition == position) R.color.screen_income_selected else R.color.screen_income_normal))
            // The adapter does not move the selection on a tap; the listener must call
            // setCurrenPosition for the highlight to follow.
            containerView.setOnClickListener { view ->
                itemClickListener.onRecyclerViewItemClick(view, dateInfo, position)
            }
        }
    }
}
