/*
 * Shows recommended owner states as checklist rows with name, phone, industry, shop and address,
 * plus an opened or not opened state. updateData replaces the whole list, while appendData adds
 * rows at the end. Both ignore empty input. Each row's look is decided in bindData from
 * recommend_status.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

import tv.focal.adv.R
import tv.focal.base.domain.recommend.RecommendScreenOwnerState

class CheckRecommendAdapter : RecyclerView.Adapter<CheckRecommendAdapter.ViewHolder>() {

    private val ownerStates = mutableListOf<RecommendScreenOwnerState>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_recommend_checklist,
                parent,
                false
            )
        return ViewHolder(view)
    }

    fun updateData(data: List<RecommendScreenOwnerState>) {
        // An empty list leaves the current rows in place, so this call cannot clear the list.
        if (data.isNotEmpty()) {
            with(ownerStates) {
                clear()
                addAll(data)
                // Inside with(ownerStates) this still resolves to the adapter's
                // notifyDataSetChanged, since the list has no such method.
                notifyDataSetChanged()
            }
        }
    }

    fun appendData(data: List<RecommendScreenOwnerState>) {
        if (data.isNotEmpty()) {
            with(ownerStates) {
                // The size is read before addAll so the notification starts at the first new row.
                // For example, 20 rows plus 10 new ones reports 10 inserted at 20.
                val originCount = size
                addAll(data)
                notifyItemRangeInserted(originCount, data.size)
            }
        }
    }

    override fun getItemCount(): Int = ownerStates.size

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val ownerState = ownerStates[position]
        holder.bindData(ownerState, position)
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindData(
            ownerState: RecommendScreenOwnerState,
            position: Int
        ) {
            val resource = containerView.resources

            containerView.findViewById<TextView>(R.id.textName).text = ownerState.name
            containerView.findViewById<TextView>(R.id.textPhoneNum).text = ownerState.phoneNum
            containerView.findViewById<TextView>(R.id.textIndustryType).text = ownerState.industryName
            containerView.findViewById<TextView>(R.id.textMerchantName).text = ownerState.shopName
            containerView.findViewById<TextView>(R.id.textAddress).text = ownerState.address
            // Status 3 is the only value shown as opened with income; every other value is shown
            // as not opened.
            if (ownerState.recommend_status == 3) {
                containerView.findViewById<TextView>(R.id.textIncome).visibility = View.VISIBLE
                // Income is divided by 100 and shown with two decimals after the fixed prefix, so
                // 12345 becomes 123.45.
                containerView.findViewById<TextView>(R.id.textIncome).text = "\u00a5%.2f".format(ownerState.income / 100f)
                containerView.findViewById<TextView>(R.id.textInvitationState).text = containerView.context.getString(R.string.opened)
                containerView.findViewById<TextView>(R.id.textInvitationState).setTextColor(resource.getColor(R.color.adv_base_light_color))
            } else {
                // Visibility is set in both branches so a recycled row that was bound to an opened
                // owner does not keep showing its income.
                containerView.findViewById<TextView>(R.id.textIncome).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.textInvitationState).text = containerView.context.getString(R.string.not_opened)
                containerView.findViewById<TextView>(R.id.textInvitationState).setTextColor(resource.getColor(R.color.gray_99))
            }
        }
    }
}
