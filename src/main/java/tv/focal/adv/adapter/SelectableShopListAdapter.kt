/*
 * Lists shops as single-choice rows and marks one position with a check icon and a selected
 * background. selectedPosition is shared by every holder. A tap stores the new position, rebinds
 * all rows so the old mark disappears, and then reports the tapped shop to onItemClickListener.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import tv.focal.adv.R
import tv.focal.base.domain.adv.ShopInfo
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

/**
 * 可选择的商家列表的适配器
 */
class SelectableShopListAdapter : RecyclerView.Adapter<SelectableShopListAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first row shows as selected before any tap, and updateData does not
     * reset it; if it points past the end of the list, no row is marked.
     */
    private var selectedPosition = 0
    private var data = arrayListOf<ShopInfo>()

    var onItemClickListener: OnRecyclerViewItemClickListener<ShopInfo>? = null

    fun updateData(shopList: List<ShopInfo>) {
        data.clear()
        data.addAll(shopList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shop_to_bind, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bindData(data[position], position)
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(shopInfo: ShopInfo, position: Int) {
            val context = containerView.context
            containerView.findViewById<TextView>(R.id.textShopName).text = shopInfo.name
            // The screen count, industry and address are each formatted through a string resource
            // that takes the raw value as its argument.
            containerView.findViewById<TextView>(R.id.textCountOfScreens).text = context.getString(R.string.host_screen_count, shopInfo.screenNumber)
            containerView.findViewById<TextView>(R.id.textIndustryType).text = context.getString(R.string.shop_industry_type, shopInfo.industryName)
            containerView.findViewById<TextView>(R.id.textAddress).text = context.getString(R.string.shop_address, shopInfo.addr)
            containerView.findViewById<ImageView>(R.id.imageSelected).visibility =
                    if (selectedPosition == position) View.VISIBLE else View.GONE
            containerView.findViewById<ConstraintLayout>(R.id.itemContent).isSelected =
                    selectedPosition == position
            containerView.setOnClickListener {

                selectedPosition = position
                // A full refresh is needed because the previously selected row must also rebind to
                // hide its check and background.
                notifyDataSetChanged()
                // Runs after the refresh and is skipped when no listener is set; the tapped row's
                // view and item are passed along.
                onItemClickListener?.onRecyclerViewItemClick(containerView, data[position], position)

            }
        }
    }


}
