/*
 * Shows a list of AdvTransactOrder entries in a RecyclerView, one item_order_shop row per order,
 * with a delete button per row. updateOrders swaps in a whole new list and lets DiffUtil, through
 * MyDiffCallback, work out row-level changes by matching shop ids. updatePrices and removeOrder
 * change mData in place and then redraw every row. The delete button only reports the order to the
 * listener given at construction, so the caller must itself call removeOrder. Every order needs a
 * non-null shop, because diffing and price matching dereference it with !!.
 */
package tv.focal.adv.order_account_old

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_order_shop.view.*
import tv.focal.adv.R
import tv.focal.adv.data.AdvTransactOrder
import tv.focal.base.domain.adv.PriceInfo

class AdvOrderAdapter(val onOrderDeletedListener: OnOrderDeletedListener) :
    RecyclerView.Adapter<AdvOrderAdapter.ViewHolder>() {

    companion object {
        private val TAG = AdvOrderAdapter::class.java.canonicalName!!
    }

    private var mData = mutableListOf<AdvTransactOrder>()

    fun updateOrders(data: MutableList<AdvTransactOrder>) {
        // The diff must be computed before mData is cleared, because the callback holds this same
        // list object as its old list; clearing first would diff against an empty list.
        val result = DiffUtil.calculateDiff(MyDiffCallback(data, mData))
        mData.clear()
        mData.addAll(data)
        result.dispatchUpdatesTo(this)
    }

    fun updatePrices(prices: MutableList<PriceInfo>) {
        // Both ranges are 1-based and indexed with -1, and an empty list gives an empty range, so
        // nothing runs. Each matching PriceInfo overwrites the price, so if two entries share a
        // shop_id the later one wins.
        for (index in 1..mData.size) {
            for (priceIndex in 1..prices.size) {
                if (mData[index - 1].shop!!.id == prices[priceIndex - 1].shop_id) {
                    mData[index - 1].price = prices[priceIndex - 1].price
                }
            }
        }
        notifyDataSetChanged()
    }

    fun removeOrder(order: AdvTransactOrder) {
        // Removal matches by AdvTransactOrder equality; if nothing matches, the list is unchanged
        // but all rows are still redrawn.
        if (mData.isNotEmpty()) {
            mData.remove(order)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_order_shop, viewGroup, false);
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindData(mData[position], position)
    }

    inner class ViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(advTransactOrder: AdvTransactOrder, position: Int) {
            val context = containerView.context

            // The price is stored in hundredths, so 1250 becomes 12.50; the default locale decides
            // the decimal separator.
            containerView.tv_dollar_value_item.text =
                String.format("%.2f", advTransactOrder.price.toFloat() / 100F)

            containerView.tv_shop_name.text = advTransactOrder.shop?.name

            val screenString: String =
                    String.format(
                            context.resources.getString(R.string.string_format_screen_number),
                            advTransactOrder.shop?.screenNumber
                    )

            val cbd: String? = advTransactOrder.shop?.cbd

            // Both branches set visibility because rows are recycled, so a hidden divider from an
            // earlier order would otherwise carry over.
            if (cbd.isNullOrEmpty()) {
                containerView.tv_shop_cbd.visibility = View.GONE
                containerView.tv_divider.visibility = View.GONE
            } else {
                containerView.tv_shop_cbd.visibility = View.VISIBLE
                containerView.tv_divider.visibility = View.VISIBLE
                containerView.tv_shop_cbd.text = cbd.toString()
            }

            containerView.tv_shop_screen_number.text = screenString

            val industryName = advTransactOrder.shop?.industryName

            if (industryName.isNullOrEmpty()) {
                containerView.tv_shop_type.visibility = View.GONE
            } else {
                containerView.tv_shop_type.visibility = View.VISIBLE

                containerView.tv_shop_type.text = String.format(
                        context.resources.getString(R.string.string_format_shop_type),
                        industryName
                )
            }
            // The listener is reset on every bind so that it captures the order now shown in this
            // row, not the recycled row's previous one.
            containerView.btn_delete.setOnClickListener {
                onOrderDeletedListener.onOrderDeleted(advTransactOrder)
            }
        }
    }

    interface OnOrderDeletedListener {
        fun onOrderDeleted(advTransactOrder: AdvTransactOrder)
    }

    class MyDiffCallback(
        private var newItems: MutableList<AdvTransactOrder>,
        private var oldItems: MutableList<AdvTransactOrder>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * Rows count as the same item when their shop ids match, so two orders for one shop are
         * indistinguishable to the diff.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldItems[oldItemPosition].shop!!.id == newItems[newItemPosition].shop!!.id

        /**
         * A change in any field that AdvTransactOrder's equals compares, such as price, marks the
         * row as changed.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldItems[oldItemPosition] == newItems[newItemPosition]

        /**
         * The base implementation returns null, so a changed row is rebound in full.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return super.getChangePayload(oldItemPosition, newItemPosition)
        }

    }

    override fun getItemCount(): Int = mData.size
}
