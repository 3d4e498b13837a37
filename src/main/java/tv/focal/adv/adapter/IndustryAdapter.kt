/*
 * Shows industries as a two-level list, with each industry as a group and its children as
 * sub-rows, and lets the user toggle them in and out of the shared SearchFilterStore.industryTypes
 * set. updateData turns the industry list into one DataTree per industry and hands it to the base
 * adapter. The bind methods read the store's selected and involved sets to style each row. Any
 * item found in the involved set is drawn as fixed and ignores clicks. Clicks change the store
 * through updateGroupAndChildData and then redraw every row with notifyDataSetChanged.
 */
package tv.focal.adv.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import tv.focal.adv.R
import tv.focal.adv.store.SearchFilterStore
import tv.focal.base.domain.adv.IndustryType

class IndustryAdapter(private val context: Context) :
    BaseSecondaryAdapter<String, IndustryType, IndustryAdapter.GroupItemViewHolder, IndustryAdapter.SubItemViewHolder>() {

    /**
     * One flag for the whole adapter, not one per group, so every group row gets the same expand
     * label when it is bound.
     */
    private var isExpand: Boolean = false
    private var dts = arrayListOf<DataTree<String, IndustryType>>()
    private var industryList: MutableList<IndustryType> = mutableListOf()

    /**
     * The list passed in is stored by reference, not copied. A null name becomes an empty group
     * key, and null children become an empty sub-list.
     */
    fun updateData(industryData: MutableList<IndustryType>) {
        dts.clear()
        industryList.clear()
        industryData.forEach {
            dts.add(DataTree(it.name ?: "", it.children ?: arrayListOf()))
        }
        industryList = industryData
        notifyNewData(dts)
    }

    override fun groupItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = GroupItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_row_industry_type, parent, false))
    override fun subItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = SubItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_children_industry_type, parent, false))
    override fun onGroupItemBindViewHolder(holder: RecyclerView.ViewHolder, groupItemIndex: Int) = (holder as GroupItemViewHolder).bindData(groupItemIndex)
    override fun onSubItemBindViewHolder(holder: RecyclerView.ViewHolder, groupItemIndex: Int, subItemIndex: Int) = (holder as SubItemViewHolder).bindData(groupItemIndex, subItemIndex)
    /**
     * The isExpand parameter hides the field, so the label below is chosen from the state before
     * the click. The field stores the flipped state.
     */
    override fun onGroupItemClick(isExpand: Boolean?, holder: GroupItemViewHolder, groupItemIndex: Int) {
        // a missing state counts as collapsed, so the group becomes expanded
        this.isExpand = isExpand?.not() ?: true
        holder.itemView.findViewById<TextView>(R.id.textShowChildType).text = if (isExpand == true) "展开" else "收起"
    }

    override fun onSubItemClick(holder: SubItemViewHolder, groupItemIndex: Int, subItemIndex: Int) {
        // Choosing a child always sets the shared flag to expanded, so group labels drawn after
        // this show the expanded text.
        this.isExpand = true
        val industryType = dts[groupItemIndex].subItems!![subItemIndex]
        // Selection is checked by equality with stored items. Being involved is checked only by
        // matching type.
        val isSelected = SearchFilterStore.industryTypes.contains(industryType)
        val isInvolved = SearchFilterStore.involvedIndustryTypes.any { it.type == industryType.type }
        if (!isInvolved) {
            // The colour and selected state are set from the state before the toggle, already
            // flipped: an item that was selected turns gray_33. The full redraw that follows binds
            // it again from the updated store.
            holder.itemView.findViewById<TextView>(R.id.text_child_industry_type)
                .setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.gray_33 else R.color.child_industry_type_selected))
            holder.itemView.findViewById<LinearLayout>(R.id.ll_child_industry_type).isSelected = !isSelected
            updateGroupAndChildData(dts[groupItemIndex].subItems!![subItemIndex], isSelected)
            notifyDataSetChanged()
        }
    }

    /**
     * isSelected is the current state, so true removes the industry and false adds it. This makes
     * each call a toggle.
     */
    internal fun updateGroupAndChildData(industry: IndustryType, isSelected: Boolean) {
        if (isSelected) SearchFilterStore.industryTypes.remove(industry)
        else SearchFilterStore.industryTypes.add(industry)
    }

    inner class GroupItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(groupItemPosition: Int) {
            val industryType = dts[groupItemPosition]
            // Groups are matched to industries by name, so two industries with the same name share
            // one group's selection.
            val industries = industryList.filter { it.name == industryType.groupItem }
            val isSelectedGroup = SearchFilterStore.industryTypes.any { it.name == industryType.groupItem }
            val isSelectedInClosed = SearchFilterStore.involvedIndustryTypes.any { it.name == industryType.groupItem }
            // Groups with children show only the expand label. Groups without children show only
            // the selection indicator.
            itemView.findViewById<ViewAnimator>(R.id.viewSelected).visibility = if (!industryType.subItems.isNullOrEmpty()) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.textShowChildType).visibility = if (!industryType.subItems.isNullOrEmpty()) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.textShowChildType).text = if (isExpand) "收起" else "展开"
            itemView.findViewById<TextView>(R.id.textShopType).text = industryType.groupItem
            // Being involved wins over being selected. A group found in both sets shows child 2, a
            // group that is only selected shows 1, and any other group shows 0.
            itemView.findViewById<ViewAnimator>(R.id.viewSelected).displayedChild = if (isSelectedInClosed) 2 else if (isSelectedGroup) 1 else 0
            itemView.findViewById<TextView>(R.id.textShopType).setTextColor(ContextCompat.getColor(itemView.context, if (isSelectedGroup) R.color.number_of_select_shop else R.color.gray_33))
            itemView.findViewById<ViewAnimator>(R.id.viewSelected).setOnClickListener {
                // isSelectedGroup was captured when the row was bound. The next click after the
                // redraw reads it fresh from the store.
                if (!isSelectedInClosed) {
                    itemView.findViewById<ViewAnimator>(R.id.viewSelected).displayedChild = if (itemView.findViewById<ViewAnimator>(R.id.viewSelected).displayedChild == 0) 1 else 0
                    itemView.findViewById<TextView>(R.id.textShopType)
                        .setTextColor(ContextCompat.getColor(itemView.context, if (isSelectedGroup) R.color.gray_33 else R.color.number_of_select_shop))
                    notifyDataSetChanged()
                    // The first industry whose name matches is toggled in the store. If none
                    // matches, only the indicator changes.
                    if (industries.isNotEmpty()) {
                        updateGroupAndChildData(industries[0], isSelectedGroup)
                    }
                }
            }
        }
    }

    inner class SubItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(groupItemPosition: Int, subItemPosition: Int) {
            val industryType = dts[groupItemPosition].subItems!![subItemPosition]
            itemView.findViewById<TextView>(R.id.text_child_industry_type).text = industryType.name
            val isSelected = SearchFilterStore.industryTypes.contains(industryType)
            val isInvolved = SearchFilterStore.involvedIndustryTypes.any { it.type == industryType.type }
            if (!isInvolved) {
                itemView.findViewById<TextView>(R.id.text_child_industry_type)
                    .setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.child_industry_type_selected else R.color.gray_33))
                itemView.findViewById<LinearLayout>(R.id.ll_child_industry_type).isSelected = isSelected
            } else {
                itemView.findViewById<TextView>(R.id.text_child_industry_type)
                    .setTextColor(ContextCompat.getColor(context, R.color.color_cannot_select))
                itemView.findViewById<LinearLayout>(R.id.ll_child_industry_type).isSelected = false
            }
        }
    }
}
