/*
 * Shows a flat list of shop names, one text row per Shop, backed by the mutable list handed to the
 * constructor.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tv.focal.adv.R
import tv.focal.base.domain.adv.Shop

class ShopNoSelectTimeAdapter(private val mData: MutableList<Shop>)
    : RecyclerView.Adapter<ShopNoSelectTimeAdapter.ViewHolder>() {

    companion object {
        private val TAG = ShopNoSelectTimeAdapter::class.java.canonicalName
    }

    /**
     * Empties and refills the very list passed to the constructor, so the caller sees the change
     * too, then redraws every row.
     */
    fun updateData(list: List<Shop>) {
        mData.clear()
        mData.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_row_shop_no_choose_time,
                        viewGroup,
                        false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Every Shop must have a non-null name by bind time, because a null name throws a
        // NullPointerException here.
        viewHolder.bindData(mData[position].name!!, position)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(name: String, position: Int) {
            itemView.findViewById<TextView>(R.id.textNameOfShopNoTime).text = name
        }

    }

}
