/*
 * Lists search distances in a RecyclerView, labels each row in kilometres, and marks the row whose
 * radius equals SearchFilterStore.distance.radius. updateData replaces the rows and redraws them,
 * and taps hand the Distance and its position to the listener. The marking is read from the store
 * on each bind. After the store changes, the rows update only once a redraw is triggered, such as
 * through updateData or setCurrentPosition.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tv.focal.adv.R
import tv.focal.adv.store.SearchFilterStore
import tv.focal.base.ContextUtil
import tv.focal.base.http.api.Distance
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

class DistanceAdapter(private val mItemClickListener: OnRecyclerViewItemClickListener<Distance>?) : RecyclerView.Adapter<DistanceAdapter.ViewHolder>() {

    companion object {
        private val TAG = DistanceAdapter::class.java.canonicalName!!
        /**
         * Held in the companion object, so every DistanceAdapter instance shares this one value.
         */
        private var mCurrentPosition = 0
    }

    private val distanceData: MutableList<Distance> = mutableListOf()

    fun updateData(data: List<Distance>) {
        distanceData.clear()
        distanceData.addAll(data)
        notifyDataSetChanged()
    }

    fun setCurrentPosition(position: Int) {
        mCurrentPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_row_distance, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindData(distanceData[position], position)
    }

    override fun getItemCount(): Int {
        return distanceData.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(distance: Distance, position: Int) {

            // If radius is an integer type, the division truncates, so 1500 shows as 1km and 500
            // as 0km.
            itemView.findViewById<TextView>(R.id.textDistance).text = (distance.radius / 1000).toString() + "km"
            // Selection state and text colour come from the same radius comparison, so at most the
            // rows with the store's radius look selected.
            itemView.isSelected = distance.radius == SearchFilterStore.distance.radius
            itemView.findViewById<TextView>(R.id.textDistance)
                    .setTextColor(ContextUtil.getResources().getColor(
                            if (distance.radius == SearchFilterStore.distance.radius) R.color.adv_map_distance_selected else R.color.adv_map_distance_normal))
            // With a null listener from the constructor, a tap throws NullPointerException here.
            itemView.setOnClickListener { mItemClickListener!!.onRecyclerViewItemClick(it, distance, position) }
        }
    }

}
