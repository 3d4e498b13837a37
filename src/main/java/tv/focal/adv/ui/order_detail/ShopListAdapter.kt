/*
 * Binds each Shop to an order-detail row that shows its name, screen count, industry type, an
 * optional business area and its price.
 */
package tv.focal.adv.ui.order_detail

import tv.focal.adv.R
import tv.focal.base.domain.adv.Shop
import tv.focal.base.rv.SingleRvAdapter
import tv.focal.base.rv.ViewHolder

class ShopListAdapter : SingleRvAdapter<Shop>() {
    override fun layoutId() = R.layout.item_order_detail_shop

    override fun convert(holder: ViewHolder, data: Shop, position: Int) {
        holder
            .setText(R.id.tv_shop_name, data.name)
            .setText(R.id.tv_shop_screen_number, String.format(holder.context.resources.getString(R.string.string_format_screen_number), data.screenNumber))
            .setText(R.id.tv_shop_type, String.format(holder.context.resources.getString(R.string.string_format_shop_type), data.industryName))
        val cbd = data.cbd

        // The business area text and its divider are shown only when cbd is not empty.
        val hasCbd = cbd.isNotEmpty()
        holder.setVisible(R.id.tv_shop_cbd, hasCbd)
        holder.setVisible(R.id.tv_divider, hasCbd)
        holder.setText(R.id.tv_shop_cbd, cbd)

        // The price is divided by 100 and shown with two decimals; for example, 12345 becomes
        // 123.45.
        holder.setText(R.id.tv_dollar_value_item, String.format("%.2f", data.price / 100f))
        // The delete button is always hidden in this list.
        holder.setVisible(R.id.btn_delete, false)
    }
}
