/*
 * Shows city names from AZItemEntity rows in a RecyclerView and answers index lookups by
 * sortLetters. updateList replaces the whole list and redraws, and the lookup methods then scan
 * that same list. The group lookups give group edges only when the caller passes rows already
 * ordered by sortLetters. A tap on a row passes that row's city to the single listener set through
 * setOnItemClickListener.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tv.focal.adv.R
import tv.focal.base.domain.recommend.AZItemEntity

class AZAdapter : RecyclerView.Adapter<AZAdapter.ViewHolder>() {

    /**
     * Refilled in place by updateList; getDataList hands out this same object, so callers see
     * later updates.
     */
    private var mDataList: ArrayList<AZItemEntity> = ArrayList()
    /**
     * Null until setOnItemClickListener is called, and taps do nothing until then.
     */
    private var mItemClickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(city: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.rc_location_item_city, parent, false)
                .let { ViewHolder(it) }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mTextName.text = mDataList[position].city
        holder.itemView.setOnClickListener {
            mItemClickListener?.onItemClick(mDataList[position].city)
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTextName: TextView = itemView.findViewById(R.id.textCity)
    }

    /**
     * 更新数据
     */
    fun updateList(dataList: List<AZItemEntity>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * 获取数据
     */
    fun getDataList(): List<AZItemEntity> {
        return mDataList
    }

    /**
     * 获取首字母
     */
    fun getSortLetters(position: Int): String? {
        // Returns null only for an empty list; a position outside a non-empty list throws
        // IndexOutOfBoundsException.
        return if (mDataList.isEmpty()) null else mDataList[position].sortLetters
    }

    /**
     * 获取第一次出现该首字母的位置
     */
    fun getSortLettersFirstPosition(letters: String): Int {
        // Linear scan from the top: with letters A,A,B,B, asking for B returns 2, and no match
        // gives -1.
        if (mDataList.isEmpty()) return -1
        mDataList.indices.forEach {
            if (mDataList[it].sortLetters == letters) {
                return it
            }
        }
        return -1
    }

    /**
     * 获取下一个首字母开始的位置
     */
    fun getNextSortLetterPosition(position: Int): Int {
        if (mDataList.isEmpty()) return -1
        val size: Int = mDataList.size

        // Scans forward for the first row whose sortLetters differ from the row at position; with
        // A,A,B and position 0 it returns 2, while the last row or a tail of one letter gives -1.
        if (size > position + 1) {
            (position + 1 until size).forEach {
                if (mDataList[position].sortLetters != mDataList[it].sortLetters) {
                    return it
                }
            }
        }
        return -1
    }

    fun setOnItemClickListener(itemClickListener: ItemClickListener) {
        mItemClickListener = itemClickListener
    }
}
