/*
 * Lists child industry types as selectable rows. On each bind, a row's selected look is read from
 * SearchFilterStore: the involved list when IndustryFilterStore.filterType is INDUSTRY_INVOLVED,
 * the industry list otherwise. A tap flips the row's own look at once and then passes the type and
 * position to the constructor's listener. The stores are not written to here.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import tv.focal.adv.R
import tv.focal.adv.fragment.InvolvedIndustryDialogFragment
import tv.focal.adv.store.IndustryFilterStore
import tv.focal.adv.store.SearchFilterStore
import tv.focal.base.domain.adv.IndustryType
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

/**
 * itemClickListener receives every row tap after the row's look has already been toggled.
 */
class ChildIndustryTypeAdapter(private val itemClickListener: OnRecyclerViewItemClickListener<IndustryType>) :
    RecyclerView.Adapter<ChildIndustryTypeAdapter.ViewHolder>() {

    private val childIndustryTypes = mutableListOf<IndustryType>()

    /**
     * Replaces the list and rebinds all rows, which also re-reads selection from the stores.
     */
    fun updateChildIndustryTypes(types: List<IndustryType>) {
        childIndustryTypes.clear()
        childIndustryTypes.addAll(types)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_children_industry_type,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.bindData(childIndustryTypes[position], position)
    }

    override fun getItemCount(): Int = childIndustryTypes.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(
            industryType: IndustryType,
            position: Int
        ) {
            itemView.findViewById<TextView>(R.id.text_child_industry_type).text = industryType.name

            // Selection comes from the stores rather than the view, so a rebind brings the row
            // back in line with the filter even after local taps.
            val isSelected =
                if (IndustryFilterStore.filterType == InvolvedIndustryDialogFragment.INDUSTRY_INVOLVED) {
                    SearchFilterStore.involvedIndustryTypes.contains(industryType)
                } else {
                    SearchFilterStore.industryTypes.contains(industryType)
                }
            // Text color and the container's isSelected are set together, because the click
            // handler reads isSelected as the current state.
            itemView.findViewById<TextView>(R.id.text_child_industry_type)
                .setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        if (!isSelected) R.color.gray_33 else R.color.child_industry_type_selected
                    )
                )
            itemView.findViewById<LinearLayout>(R.id.ll_child_industry_type).isSelected = isSelected

            itemView.findViewById<LinearLayout>(R.id.ll_child_industry_type).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The color is chosen from isSelected before it is flipped below. A row that
                    // was selected turns gray_33; an unselected one takes the selected color.
                    itemView.findViewById<TextView>(R.id.text_child_industry_type)
                        .setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                if (itemView.findViewById<LinearLayout>(R.id.ll_child_industry_type).isSelected) R.color.gray_33 else R.color.child_industry_type_selected
                            )
                        )
                    itemView.findViewById<LinearLayout>(R.id.ll_child_industry_type).isSelected = !itemView.findViewById<LinearLayout>(R.id.ll_child_industry_type).isSelected
                    // Passes the tapped container view and the position captured at bind time.
                    itemClickListener.onRecyclerViewItemClick(view, industryType, position)
                }
            })

        }
    }
}
