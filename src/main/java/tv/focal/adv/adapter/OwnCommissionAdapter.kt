/*
 * Lists referral commission records, one row per record, in one of two layouts chosen by how many
 * names the record's invite list holds. Records arrive through updateData, which swaps the whole
 * list, or through appendData, which adds a page at the end and notifies only the inserted range.
 * getItemViewType picks the single-name or the pair layout, onCreateViewHolder inflates the
 * matching view, and onBindViewHolder dispatches by holder class to fill in names, date and
 * income.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

import tv.focal.adv.R
import tv.focal.adv.utils.DateUtil
import tv.focal.base.domain.recommend.SuccessfulRecommendResult

class OwnCommissionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val recommendResults = arrayListOf<SuccessfulRecommendResult>()

    companion object {
        // View-type codes returned by getItemViewType and compared in onCreateViewHolder.
        private const val ONE_PERSON: Int = 0
        private var TWO_PEOPLE: Int = 1
    }

    /**
     * An empty list is ignored, so the rows already shown stay in place rather than being cleared.
     */
    fun updateData(data: List<SuccessfulRecommendResult>) {
        if (data.isNotEmpty()) {
            recommendResults.clear()
            recommendResults.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun appendData(data: List<SuccessfulRecommendResult>) {
        if (data.isNotEmpty()) {
            // New rows go after the current last one: with 10 rows and 5 new records,
            // notifyItemRangeInserted(10, 5) announces positions 10 to 14.
            val insertPos = recommendResults.size
            recommendResults.addAll(data)
            notifyItemRangeInserted(insertPos, data.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (ONE_PERSON == viewType) {
            val view: View = inflater.inflate(R.layout.item_own_commission_money_single, parent, false)
            PersonViewHolder(view)
        } else {
            val view: View = inflater.inflate(R.layout.item_own_commission_money_pair, parent, false)
            PeoPleViewHolder(view)
        }
    }

    override fun getItemCount() = this.recommendResults.size

    override fun getItemViewType(position: Int): Int {
        // Exactly one name gives the single layout; any other count, including zero or three,
        // gives the pair layout.
        return if (this.recommendResults[position].inviteList.size == 1) {
            ONE_PERSON
        } else {
            TWO_PEOPLE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PersonViewHolder) {
            holder.bindData(this.recommendResults[position], position)
        } else if (holder is PeoPleViewHolder) {
            holder.bindData(this.recommendResults[position], position)
        }
    }

    class PersonViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(data: SuccessfulRecommendResult, position: Int) {
            containerView.findViewById<TextView>(R.id.textName).text = data.inviteList[0]
            containerView.findViewById<TextView>(R.id.textPhoneNumber).text = data.tel
            containerView.findViewById<TextView>(R.id.textInviteDate).text = DateUtil.getDateFormat("yyyy-MM-dd HH:mm", data.inviteTime)
            // income is divided by 100 and printed with two decimals, so 1234 shows as ¥12.34.
            containerView.findViewById<TextView>(R.id.textIncomeSingle).text = String.format("¥%.2f", data.income * 1.0f / 100)
        }
    }

    class PeoPleViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Reads the first two names of the invite list, so this layout expects at least two
         * entries; any names after the second are not shown.
         */
        fun bindData(data: SuccessfulRecommendResult, position: Int) {
            val dataFirst = data.inviteList[0]
            val dataSecond = data.inviteList[1]
            containerView.findViewById<TextView>(R.id.textNameFirst).text = dataFirst
            containerView.findViewById<TextView>(R.id.textNameSecond).text = dataSecond
            containerView.findViewById<TextView>(R.id.textInviteDate).text = DateUtil.getDateFormat("yyyy-MM-dd HH:mm", data.inviteTime)
            containerView.findViewById<TextView>(R.id.textIncomePair).text = String.format("¥%.2f", data.income * 1.0f / 100)
            // The summary line joins both names into a sentence saying the first recommended the
            // second, which earned commission for the viewer.
            containerView.findViewById<TextView>(R.id.textInfo).text = "$dataFirst" + "推荐$dataSecond" + "为你获得了佣金"
        }
    }
}
