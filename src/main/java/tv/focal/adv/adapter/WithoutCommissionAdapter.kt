/*
 * Shows a scrolling list of recommenders, each row giving the name, phone number and invite time.
 * Data arrives either as a full replacement or as a page added at the end. Both ignore empty
 * input, and the append notifies only the new range, so existing rows are not rebound.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_without_commission.view.*
import tv.focal.adv.R
import tv.focal.adv.utils.DateUtil
import tv.focal.base.domain.recommend.Recommender

class WithoutCommissionAdapter : RecyclerView.Adapter<WithoutCommissionAdapter.ViewHolder>() {

    private val mDate = ArrayList<Recommender>()

    fun updateData(data: List<Recommender>) {
        // An empty list leaves the current rows in place rather than clearing them.
        if (data.isEmpty()) return
        mDate.clear()
        mDate.addAll(data)
        notifyDataSetChanged()
    }

    fun appendData(data: List<Recommender>) {
        if (data.isEmpty()) return
        // Read before adding, so with 20 rows and 10 new ones, rows 20 to 29 are reported as
        // inserted.
        val startPosition = mDate.size
        mDate.addAll(data)
        notifyItemRangeInserted(startPosition, data.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_without_commission, parent, false))

    override fun getItemCount(): Int = mDate.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(mDate[position], position)
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(recommender: Recommender, position: Int) {
            with(containerView) {
                textName.text = recommender.fullname
                textPhoneNumber.text = recommender.tel
                val wantedFormat = "yyyy-MM-dd HH:mm"
                textInviteDate.text = DateUtil.getDateFormat(wantedFormat, recommender.invite_time)
            }
        }
    }
}
