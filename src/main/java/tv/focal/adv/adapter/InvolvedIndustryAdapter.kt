/*
 * Shows industries as a two-level list, with each group titled by an industry's name and its
 * children as sub items, and records the user's picks in SearchFilterStore.involvedIndustryTypes.
 * updateData builds the DataTree list handed to the base adapter, and both holders read that list
 * plus the store when binding. Clicks on a child, or on a childless group's selector, add or
 * remove an IndustryType in the store and call notifyDataSetChanged, so rows repaint from the
 * store on rebind. One isExpand flag is shared by all group rows.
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

class InvolvedIndustryAdapter(private val context: Context) :
    BaseSecondaryAdapter<String, IndustryType, InvolvedIndustryAdapter.GroupItemViewHolder, InvolvedIndustryAdapter.SubItemViewHolder>() {

    /**
     * Shared by every group row: written by group and child clicks, read in
     * GroupItemViewHolder.bindData to pick the toggle label.
     */
    private var isExpand = false
    /**
     * One DataTree per industry, in the same order as industryList; positions from the base
     * adapter index straight into it.
     */
    private var dts: ArrayList<DataTree<String, IndustryType>> = ArrayList()
    private var industryList: MutableList<IndustryType> = ArrayList()

    fun updateData(
        industryData: MutableList<IndustryType>
    ) {
        dts.clear()
        industryList.clear()
        industryData.forEach {
            // A null name becomes an empty title and null children an empty sub list, so that
            // group renders as a selectable row with no toggle label.
            dts.add(DataTree(it.name ?: "", it.children ?: arrayListOf()))
        }
        // Keeps the caller's list itself, so later changes to it change the name lookup in
        // GroupItemViewHolder.bindData.
        industryList = industryData
        notifyNewData(dts)
    }

    override fun groupItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return GroupItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_row_industry_type, parent, false))
    }

    override fun subItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SubItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_children_industry_type, parent, false))
    }

    override fun onGroupItemBindViewHolder(holder: RecyclerView.ViewHolder, groupItemIndex: Int) {
        (holder as GroupItemViewHolder).bindData(groupItemIndex)
    }

    override fun onSubItemBindViewHolder(holder: RecyclerView.ViewHolder, groupItemIndex: Int, subItemIndex: Int) {
        (holder as SubItemViewHolder).bindData(groupItemIndex, subItemIndex)
    }

    override fun onGroupItemClick(isExpand: Boolean?, holder: GroupItemViewHolder, groupItemIndex: Int) {
        // Stores the inverse of the state the base adapter passes, with null counting as collapsed
        // so the flag becomes true; the label set below follows the passed value, not the new
        // flag.
        this.isExpand = isExpand?.not() ?: true
        holder.itemView.run {
            findViewById<TextView>(R.id.textShowChildType).text = if (isExpand == true) "展开" else "收起"
        }
    }

    override fun onSubItemClick(holder: SubItemViewHolder, groupItemIndex: Int, subItemIndex: Int) {
        // Forces the shared flag to expanded, so after the rebind below every group label reads as
        // expanded.
        isExpand = true
        val item = dts[groupItemIndex].subItems[subItemIndex]
        // This is the state before the click, so the colours below show the new state: an
        // unselected child turns child_industry_type_selected and its container becomes selected.
        val isSelected = item in SearchFilterStore.involvedIndustryTypes
        holder.itemView.apply {
            findViewById<TextView>(R.id.text_child_industry_type).setTextColor(
                ContextCompat.getColor(
                    this@InvolvedIndustryAdapter.context,
                    if (isSelected) R.color.gray_33 else R.color.child_industry_type_selected
                )
            )
            findViewById<LinearLayout>(R.id.ll_child_industry_type).isSelected = !isSelected
        }

        // The store is changed after the views are painted; the full rebind that follows repaints
        // every row from the store.
        updateGroupAndChildData(item, isSelected)
        notifyDataSetChanged()
    }

    // Selecting an industry also drops entries of the same type from the plain industry filter
    private fun updateGroupAndChildData(industry: IndustryType, isSelected: Boolean) {
        // Adding also replaces SearchFilterStore.industryTypes with a filtered list holding only
        // entries whose type differs from the added one.
        if (!isSelected) {
            SearchFilterStore.involvedIndustryTypes.add(industry)
            SearchFilterStore.industryTypes = SearchFilterStore.industryTypes.filter { it.type !== industry.type } as MutableList<IndustryType>
        } else {
            SearchFilterStore.involvedIndustryTypes.remove(industry)
        }
    }

    inner class GroupItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(groupItemPosition: Int) {

            val groupTypeName = dts[groupItemPosition].groupItem
            // Looks up top-level entries by title; only the first match is what this group's
            // selector adds or removes.
            val currentCategoryList = industryList.filter { it.name == groupTypeName }
            // Highlights the group when any stored pick shares its name, so a picked child with
            // the same name as the group also lights it.
            val isGroupSelected = SearchFilterStore.involvedIndustryTypes.any { it.name == groupTypeName }

            itemView.run {
                // A group with no children shows the selector and hides the toggle label; a group
                // with children does the reverse.
                findViewById<ViewAnimator>(R.id.viewSelected).visibility = if (dts[groupItemPosition].subItems.isNullOrEmpty()) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.textShowChildType).visibility = if (dts[groupItemPosition].subItems.isNullOrEmpty()) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.textShowChildType).text = if (isExpand) "收起" else "展开"
                findViewById<TextView>(R.id.textShopType).text = groupTypeName
                findViewById<TextView>(R.id.textShopType).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        if (isGroupSelected) R.color.number_of_select_shop else R.color.gray_33
                    )
                )
                findViewById<ViewAnimator>(R.id.viewSelected)!!.displayedChild = if (isGroupSelected) 1 else 0

                // The listener keeps isGroupSelected from this bind, so a click always flips
                // against the state seen at bind time.
                findViewById<ViewAnimator>(R.id.viewSelected).setOnClickListener {
                    findViewById<ViewAnimator>(R.id.viewSelected)!!.displayedChild = if (!isGroupSelected) 1 else 0
                    findViewById<TextView>(R.id.textShopType).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            if (!isGroupSelected) R.color.number_of_select_shop else R.color.gray_33
                        )
                    )
                    notifyDataSetChanged()
                    if (currentCategoryList.isNotEmpty()) {
                        // Passing the prior state removes a selected group from the store and adds
                        // an unselected one; with no name match nothing is stored.
                        updateGroupAndChildData(currentCategoryList[0], isGroupSelected)
                    }
                }
            }
        }
    }

    inner class SubItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(groupItemPosition: Int, subItemPosition: Int) {
            val industryType = dts[groupItemPosition].subItems[subItemPosition]
            itemView.findViewById<TextView>(R.id.text_child_industry_type).text = industryType.name
            // Membership uses the store's contains check on IndustryType, so the child shows
            // selected only if an equal object was stored.
            val isSelected = industryType in SearchFilterStore.involvedIndustryTypes

            itemView.apply {
                findViewById<TextView>(R.id.text_child_industry_type).setTextColor(
                    ContextCompat.getColor(
                        this@InvolvedIndustryAdapter.context,
                        if (!isSelected) R.color.gray_33 else R.color.child_industry_type_selected
                    )
                )
                findViewById<LinearLayout>(R.id.ll_child_industry_type).isSelected = isSelected
            }

        }
    }
}
