/*
 * Lists per-screen income rows from IncomeInfo in a RecyclerView. updateData replaces all rows and
 * redraws. Each bind fills in a title, a formatted screen id and a money amount.
 */
package tv.focal.adv.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_row_screen_denefit.view.*

import tv.focal.adv.R
import tv.focal.base.ContextUtil
import tv.focal.base.domain.adv.IncomeInfo
import tv.focal.base.util.FormatUtil

class AdvBenefitAdapter : RecyclerView.Adapter<AdvBenefitAdapter.ViewHolder>() {

    companion object {
        private val TAG = AdvBenefitAdapter::class.java.canonicalName
    }

    /**
     * Each adapter holds its own rows, so updating one leaves the others unchanged.
     */
    private val benefits: MutableList<IncomeInfo> = mutableListOf()

    fun updateData(data: List<IncomeInfo>) {
        benefits.clear()
        benefits.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_row_screen_denefit, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindData(benefits[position], position)
    }

    override fun getItemCount(): Int {
        return benefits.size
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(benefit: IncomeInfo, position: Int) {
            // Loads the number font from app assets on every bind; createFromAsset throws if
            // fonts/focal_num.ttf is not in the assets.
            containerView.textBenefitNumber.typeface = Typeface.createFromAsset(ContextUtil.getResources().assets, "fonts/focal_num.ttf")
            containerView.textIncomeTitle.text = benefit.screenComment
            // The screen_id string resource must hold a format placeholder that accepts screenId.
            containerView.textScreenId.text = String.format(containerView.context.getString(R.string.screen_id), benefit.screenId)
            // screenIncome is divided by 100 as a float before FormatUtil.formatFloat2, so a value
            // of 12345 is passed on as 123.45.
            containerView.textBenefitNumber.text = "¥" + FormatUtil.formatFloat2(benefit.screenIncome / 100f)
        }
    }
}
