/*
 * Lists orders whose settlement failed, one row per shop, showing the shop name and a time text
 * built from the order's hour and minute. The caller pushes the full list through updateData, and
 * each row is bound directly from its entry.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tv.focal.adv.R
import tv.focal.adv.utils.TimeUtil
import tv.focal.base.domain.pay.AdvRegularOrderResult

class SettlementConfirmAdapter : RecyclerView.Adapter<SettlementConfirmAdapter.ViewHolder>() {

    /**
     * 确认结算失败页面的适配器
     *
     * Each adapter holds its own rows, so updateData on one instance leaves the others unchanged.
     */
    private var failRegularOrderInfo: ArrayList<AdvRegularOrderResult.FailBean> = ArrayList()

    fun updateData(infos: ArrayList<AdvRegularOrderResult.FailBean>) {
        failRegularOrderInfo.clear()
        // Entries are copied into the adapter's own list, so later changes to the caller's list do
        // not alter the rows until updateData runs again.
        failRegularOrderInfo.addAll(infos)
        // Every update redraws the whole list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_fail_deal_shop_order, parent, false))
    }

    override fun getItemCount(): Int {
        return failRegularOrderInfo.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(failRegularOrderInfo[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(failBean: AdvRegularOrderResult.FailBean) {

            itemView.findViewById<TextView>(R.id.textShopName).text = failBean.shopName
            // TimeUtil combines the separate hour and minute values into one display string.
            itemView.findViewById<TextView>(R.id.textFailTime).text = TimeUtil.changeIntValueToTimeQuantumStr(failBean.hour, failBean.minute)

        }
    }
}
