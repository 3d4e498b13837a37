/*
 * Lists cities in a RecyclerView with one selected row, and supports both a full replace and
 * appending more rows at the end. The selected index lives in the companion object, so it is
 * shared by every DredgeCityAdapter. bindData marks the row at that index, and getCurrentItem
 * returns its City.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tv.focal.adv.R
import tv.focal.base.domain.adv.City
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

class DredgeCityAdapter(private val itemClickListener: OnRecyclerViewItemClickListener<City>?)
    : RecyclerView.Adapter<DredgeCityAdapter.ViewHolder>() {
    companion object {
        private val TAG = DredgeCityAdapter::class.java.canonicalName!!
        private var currentPosition = 0
    }

    private val cityDatas: MutableList<City> = mutableListOf()

    fun updateData(data: List<City>) {
        cityDatas.clear()
        cityDatas.addAll(data)
        notifyDataSetChanged()
    }


    /**
     * Only the new range is announced: with 10 rows and 5 appended, rows 10 to 14 are inserted,
     * and an empty list sends no notice.
     */
    fun appendData(datas: List<City>) {
        if (datas.isNotEmpty()) {
            val start = cityDatas.size
            cityDatas.addAll(datas)
            notifyItemRangeInserted(start, datas.size)
        }
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_row_province, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindData(cityDatas[position], position)
    }

    override fun getItemCount(): Int {
        return cityDatas.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(city: City, position: Int) {
            itemView.isSelected = position == currentPosition
            itemView.findViewById<TextView>(R.id.textProvince).text = city.city
            // A null listener passed to the constructor makes this tap throw NullPointerException.
            itemView.setOnClickListener { itemClickListener!!.onRecyclerViewItemClick(it, city, position) }
        }
    }


    /**
     * Throws IndexOutOfBoundsException when currentPosition is not below the list size, such as on
     * an empty list at 0.
     */
    fun getCurrentItem() = cityDatas[currentPosition]
}
