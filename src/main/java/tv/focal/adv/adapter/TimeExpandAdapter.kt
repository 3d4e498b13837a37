/*
 * Supplies an expandable list with time headers as groups and time items as their children, kept
 * in two lists that line up by index, so timeItemData[g] holds the children of timeGroupData[g].
 * Callers load each list separately through the two update methods, and each update redraws the
 * list. Binding a header stores its folder image in the shared indicators array under the group
 * position, then turns that image to match the expansion state. A tap on the header's animator is
 * passed to the click listener with that position.
 */
package tv.focal.adv.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.core.content.ContextCompat
import tv.focal.adv.R
import tv.focal.adv.data.TimeHeader
import tv.focal.adv.data.TimeItem

class TimeExpandAdapter(private val context: Context,
                        private val indicators: SparseArray<ImageView>,
                        private val onGroupClickListener: OnGroupClickListener
) : BaseExpandableListAdapter(){

    interface OnGroupClickListener {
        fun onGroupClick(groupPosition: Int)
    }

    override fun getGroupCount(): Int {
        return timeGroupData.size
    }

    /**
     * Needs a child list at every group position; if more headers are loaded than child lists,
     * this lookup throws IndexOutOfBoundsException.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return timeItemData[groupPosition].size
    }

    /**
     * Ids are the positions themselves, so child 2 of any group returns 2.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroup(groupPosition: Int): TimeHeader {
        return timeGroupData[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): TimeItem {
        return timeItemData[groupPosition][childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Clearing first makes the call replace the headers rather than extend them, and the entries
     * are held in this adapter's own list.
     */
    fun updateGroupData(groupData :List<TimeHeader>){
        timeGroupData.clear()
        timeGroupData.addAll(groupData)
        notifyDataSetChanged()
    }

    /**
     * Replaces the child lists the same way; childData needs one inner list per header, in header
     * order.
     */
    fun updateChildData(childData: List<List<TimeItem>>){
        timeItemData.clear();
        timeItemData.addAll(childData)
        notifyDataSetChanged()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val itemHolder: GroupViewHolder?

        if (convertView == null) {
            // A fresh row is inflated once and its subviews are looked up once, then kept in a
            // holder on the view's tag; recycled rows read the holder back from the tag below.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.time_header_expand_layout, parent, false)
            itemHolder = GroupViewHolder()
            itemHolder.title = convertView!!.findViewById(R.id.timeHeaderTitle)
            itemHolder.timeOccupyTitle =  convertView!!.findViewById(R.id.timeOccupyTitle)
            itemHolder.timeSelectedOrOccupiedHint = convertView!!.findViewById(R.id.timeSelectedOrOccupiedHint)
            itemHolder.imgFolder = convertView!!.findViewById(R.id.folderImage)
            itemHolder.viewAnimatorTimeHeader = convertView!!.findViewById(R.id.viewTimeHeader)
            convertView!!.tag = itemHolder
        } else {
            itemHolder = convertView!!.tag as GroupViewHolder
        }

        itemHolder!!.title!!.text = timeGroupData[groupPosition].title
        itemHolder!!.timeOccupyTitle!!.text = timeGroupData[groupPosition].timeOccupyTitle
        itemHolder!!.timeSelectedOrOccupiedHint!!.text = timeGroupData[groupPosition].timeSelectedHint

        if(itemHolder!!.viewAnimatorTimeHeader != null){
            // A selected header shows the animator's second child, any other the first.
            itemHolder!!.viewAnimatorTimeHeader!!.displayedChild = if(timeGroupData[groupPosition].selected) 1 else 0
        }

        // Rows are recycled, so the entry for this position is overwritten with the image of the
        // view bound now, which lets setIndicator turn the right image.
        indicators.put(groupPosition, itemHolder.imgFolder)
        setIndicator(groupPosition, isExpanded)

        // Set on every bind so the captured position matches the header this recycled row now
        // shows.
        itemHolder!!.viewAnimatorTimeHeader?.setOnClickListener {
            this@TimeExpandAdapter.onGroupClickListener.onGroupClick(groupPosition)
        }

        return convertView
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val itemHolder: ChildViewHolder?
        var v = convertView
        if (v == null) {
            v = LayoutInflater.from(this.context).inflate(R.layout.time_item_expand_layout, parent, false)
            itemHolder = ChildViewHolder()
            itemHolder.title = v!!.findViewById(R.id.timeItem)
            itemHolder.viewAnimatorTimeItem = v!!.findViewById(R.id.viewAnimatorTimeItem)
            v.tag = itemHolder
        } else {
            itemHolder = v!!.tag as ChildViewHolder
        }

        itemHolder!!.title!!.text = timeItemData[groupPosition][childPosition].title

        if(itemHolder!!.viewAnimatorTimeItem != null){
            itemHolder!!.viewAnimatorTimeItem!!.displayedChild = if(timeItemData[groupPosition][childPosition].selected) 1 else 0
        }

        // Free items are drawn in gray_33 and occupied ones in gray_CC.
        itemHolder!!.title!!.setTextColor(

            ContextCompat.getColor(context,
                if (!timeItemData[groupPosition][childPosition].occupied) {
                    R.color.gray_33
                } else {
                    R.color.gray_CC
                }
            )
        )

        // Occupied items hide the selection animator entirely, so their selected state is not
        // shown.
        itemHolder!!.viewAnimatorTimeItem!!.visibility = if (timeItemData[groupPosition][childPosition].occupied) View.GONE else View.VISIBLE

        return v
    }

    private fun setIndicator(position: Int, isExpanded: Boolean) {
        // SparseArray returns null for an absent key; getGroupView stores this position's entry
        // just before calling, so it is present.
        val indicator = indicators[position]
        // Expanded headers show the image unrotated; collapsed ones turn it 180 degrees.
        indicator.rotation = if (isExpanded) 0f else 180f
    }

    inner class GroupViewHolder{
        var title: TextView? = null
        var timeOccupyTitle: TextView? = null
        var timeSelectedOrOccupiedHint: TextView? = null
        var imgFolder: ImageView? = null
        var viewAnimatorTimeHeader : ViewAnimator? = null
    }

    inner class ChildViewHolder{
        var title: TextView? = null
        var viewAnimatorTimeItem : ViewAnimator? = null
    }

    /**
     * Each adapter holds its own lists, so an update leaves the other instances unchanged.
     */
    private var timeItemData = mutableListOf<List<TimeItem>>()
    /**
     * Header list indexed by group position, matched by index with timeItemData.
     */
    private var timeGroupData = mutableListOf<TimeHeader>()
}
