/*
 * Binds a list of shops into RecyclerView rows inflated from item_shop_map and tracks which shops
 * are selected through each Shop's own isSelected flag. updateData replaces the list. updateItem
 * and updateAll change selection flags and then redraw the affected rows. Every bind reads those
 * flags, so they must be changed before the notify call that redraws. Taps on a row's selector are
 * not handled here: they go to the OnItemClickMarkerListener with the shop and the position it was
 * bound at. That listener usually answers with updateItem.
 */
package tv.focal.adv.adapter

import android.app.Activity
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

import tv.focal.adv.R
import tv.focal.base.domain.adv.Shop

/**
 * When type is 1, rows show the distance to the shop; any other value leaves the distance text
 * empty.
 */
class MapShopAdapter(private val type: Int, private val activity: Activity,private val itemClickMarkerListener: OnItemClickMarkerListener) : RecyclerView.Adapter<MapShopAdapter.ViewHolder>() {

    /**
     * Each adapter holds its own list, so updateData on one instance leaves the others unchanged.
     */
    private var shopList = mutableListOf<Shop>()

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(shop: Shop, position: Int) {
            // 店家名称
            containerView.findViewById<TextView>(R.id.itemShopTitle).text = shop.name
            // 店家原价
            containerView.findViewById<TextView>(R.id.textOriginalPrice).visibility = if (shop.price != shop.discountPrice) View.VISIBLE else View.GONE
            // 店家所属商圈
            containerView.findViewById<TextView>(R.id.textCbdName).text = shop.cbd
            // 行业类型
            containerView.findViewById<TextView>(R.id.itemIndustryType).text = "# " + shop.industryName
            // 商圈距离
            containerView.findViewById<TextView>(R.id.textDistance).text = if (type == 1) {
                // Under 1000 the distance is shown whole with gray_cbd_distance2, so 850 shows as
                // 850. From 1000 up it is divided by 1000 and shown with gray_cbd_distance1, so
                // 2500 is scaled down before formatting.
                if (shop.distance < 1000) {
                    String.format(containerView.context.getString(R.string.gray_cbd_distance2), shop.distance.toInt())
                } else {
                    String.format(containerView.context.getString(R.string.gray_cbd_distance1), shop.distance.div(1000))
                }
            } else ""




            // 商圈为空或未知时隐藏商圈
            containerView.findViewById<View>(R.id.line).visibility = if (!(shop.cbd.equals("")) && !(shop.cbd.equals("未知"))) {
                View.VISIBLE
            } else {
                View.GONE
            }
            containerView.findViewById<TextView>(R.id.textCbdName).visibility = if (!(shop.cbd.equals("")) && !(shop.cbd.equals("未知"))) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // 可用屏幕数量
            containerView.findViewById<TextView>(R.id.itemScreenNumber).text = String.format(activity.getString(R.string.adv_number_of_screen), shop.screenNumber)
            // 折扣价格
            containerView.findViewById<TextView>(R.id.textDiscountPrice).text = String.format(activity.getString(R.string.adv_discount_price), shop.discountPrice.div(100f))
            /// 店家原价
            containerView.findViewById<TextView>(R.id.textOriginalPrice).text = String.format(activity.getString(R.string.adv_original_price), shop.price.div(100f))

            containerView.findViewById<TextView>(R.id.textOriginalPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            // Mock shops always render as unselected, whatever their stored flag says.
            val isSelected = if (shop.isMock) false else shop.isSelected
            containerView.findViewById<LinearLayout>(R.id.layoutShopSelector).isSelected = isSelected
            containerView.findViewById<LinearLayout>(R.id.layoutShopSelector).setOnClickListener {
                // The position is the one captured at bind time. It stays correct only while rows
                // are not inserted or removed without a rebind.
                itemClickMarkerListener.onMarkerClick(shop, position)
            }
            containerView.findViewById<TextView>(R.id.textSelector).setTextColor(ContextCompat.getColor(activity,if (isSelected) R.color.white else R.color.gray_99))


        }
    }

    /**
     * A null list is ignored and leaves the current rows as they are. A non-null list, even an
     * empty one, replaces them.
     */
    fun updateData(data: List<Shop>?) {
        data?.let {
            shopList.clear()
            shopList.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * Flips the selection of one shop and keeps it at the same index. Only that row is redrawn.
     * The position must lie within the list, or the list access throws.
     */
    fun updateItem(position: Int) {
        val shop = shopList[position]
        shop.isSelected = !shopList[position].isSelected
        shopList.remove(shopList[position])
        shopList.add(position, shop)
        notifyItemChanged(position)
    }

    /**
     * Sets every shop to the same selection state, for example select-all or clear-all, and then
     * redraws all rows.
     */
    fun updateAll(selected: Boolean) {
        val newShopList = mutableListOf<Shop>()
        shopList.forEach {
            it.isSelected = selected
            newShopList.add(it)
        }
        shopList.clear()
        shopList.addAll(newShopList)
        notifyDataSetChanged()
    }

    //Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): MapShopAdapter.ViewHolder {
        // create a new view
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.item_shop_map, parent, false)

        return ViewHolder(layoutView)
    }

    override fun onBindViewHolder(viewHolder: MapShopAdapter.ViewHolder, position: Int) {
        viewHolder.bindData(shopList[position], position)
    }

    override fun getItemCount(): Int = shopList.size

    /**
     * Returns the backing list itself, so it reflects later updates.
     */
    val items: List<Shop> get() = shopList

    /**
     * Gets called when a row's selector is tapped. The implementer decides what to do with the
     * selection, such as calling updateItem.
     */
    interface OnItemClickMarkerListener {
        fun onMarkerClick(shop: Shop, position: Int)
    }
}
