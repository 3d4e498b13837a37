/*
 * Displays a list of AZItemEntity entries in a RecyclerView, with one row per entry showing its
 * city field. The list starts empty, and updateData replaces it wholesale and redraws every row.
 * Rows are inflated with the constructor's context, and no selection or click handling is kept.
 */
package tv.focal.adv.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tv.focal.adv.R
import tv.focal.base.domain.recommend.AZItemEntity

class CityAdapter(context: Context)  : RecyclerView.Adapter<CityAdapter.ViewHolder>(){

    private var mContext:Context = context
    private var mDates:ArrayList<AZItemEntity> = arrayListOf()

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v){
        var city:TextView = v.findViewById(R.id.textCity)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var itemView = LayoutInflater.from(mContext).inflate(R.layout.rc_location_item_city,
                parent,false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mDates.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val o = mDates.get(position)
        holder.city.text = o.city
    }

    /**
     * Entries are copied into mDates, so later edits to the caller's list do not show until the
     * next call; passing mDates itself would clear it before copying and leave it empty.
     */
    fun updateData(dates:ArrayList<AZItemEntity>){
        mDates.clear();
        mDates.addAll(dates);
        notifyDataSetChanged()
    }
}
