/*
 * Shows advertising orders as RecyclerView rows inflated from item_order_new. A row shows the
 * order number, title, screen orientation, creation time, price and a rounded cover image.
 * updateData replaces the whole list, while appendData adds a page at the end and notifies only
 * the inserted range. Each row's click goes to the optional onItemClickListener lambda, along with
 * the view, the bound position and the order.
 */
package tv.focal.adv.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.noober.background.view.BLTextView

import kotlinx.android.extensions.LayoutContainer

import tv.focal.adv.R
import tv.focal.adv.store.LandPortScreen
import tv.focal.adv.utils.DateUtil
import tv.focal.base.domain.adv.MediaContent
import tv.focal.base.domain.pay.AdvOrder
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.ImageUtil

class OrderAdapter(private var activity: Activity) : RecyclerView.Adapter<OrderAdapter.ViewHolder>() {

    /**
     * Stays null until set. While null, row clicks do nothing.
     */
    var onItemClickListener: ((View, Int, AdvOrder) -> Unit)? = null
    private var orderDatas: java.util.ArrayList<AdvOrder> = ArrayList()

    fun updateData(datas: List<AdvOrder>) {
        orderDatas.clear()
        orderDatas.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * The old size is where the new rows begin. With 10 orders and 5 appended, rows 10 to 14 are
     * notified as inserted. An empty page is skipped, so no empty range is reported.
     */
    fun appendData(datas: List<AdvOrder>) {
        if (datas.isNotEmpty()) {
            val openVideoId = orderDatas.size
            orderDatas.addAll(datas)
            notifyItemRangeInserted(openVideoId, datas.size)
        }
    }

    //Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): OrderAdapter.ViewHolder {
        // create a new view
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.item_order_new, parent, false)
        return ViewHolder(layoutView)
    }

    override fun getItemCount(): Int = orderDatas.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(orderDatas[position], position)
    }

    /**
     * Returns the backing list itself, so later updates show through it.
     */
    fun getItems(): ArrayList<AdvOrder> = orderDatas

    /**
     * LAND and PORT map to their own labels. Any other orientation value falls back to the
     * square-screen label.
     */
    private fun getScreenDirectionStringId(orientation: Int): Int {
        return when(orientation) {
            LandPortScreen.LAND -> R.string.land_screen
            LandPortScreen.PORT -> R.string.port_screen
            else -> R.string.square_screen
        }
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(advOrder: AdvOrder, position: Int) {
            // 订单id
            containerView.findViewById<TextView>(R.id.tv_order_number).text = String.format(containerView.context.getString(R.string.string_format_order_number), advOrder.yiqishow_order_id)
            // 订单名
            containerView.findViewById<TextView>(R.id.tv_order_name).text = advOrder.title
            // 订单横竖屏
            containerView.findViewById<BLTextView>(R.id.tv_order_orientation).run {

                text = String.format("%s" , containerView.context.getString(getScreenDirectionStringId(advOrder.orientation)))
                // Only portrait orders mark the label selected, which lets the view pick its
                // selected look.
                isSelected = LandPortScreen.PORT == advOrder.orientation
            }
            // 创建时间
            containerView.findViewById<TextView>(R.id.tv_order_time).text = String.format(containerView.context.getString(R.string.string_format_order_time), DateUtil.getDateFormat("yyyy.MM.dd HH:mm", advOrder.created_at))
            // 费用
            containerView.findViewById<TextView>(R.id.tv_dollar_value_item).text = String.format("%.2f", advOrder.price.div(100f))
            // 封面图
            try {
                // The cover comes from the first content item. Videos (resourceType 2) use their
                // cover URL, while other types use ad_url. Type 1 gets the default image as
                // placeholder and error image; other types get the generic placeholder.
                val mediaContent = advOrder.content[0] as MediaContent
                val coverUrl = (if (mediaContent.resourceType == 2) mediaContent.cover else mediaContent.ad_url)
                val placeResId = if (mediaContent.resourceType == 1) R.mipmap.ic_adv_image_default else R.mipmap.ic_adv_image_placeholder
                GlideApp.with(containerView.findViewById<ImageView>(R.id.iv_adv_image))
                        .load(ImageUtil.getCompressImageByHeight(coverUrl, R.dimen.media_icon_height))
                        .placeholder(placeResId)
                        .error(placeResId)
                        .transforms(CenterCrop(), RoundedCorners(DeviceUtil.dp2px(8)))
                        .into(containerView.findViewById<ImageView>(R.id.iv_adv_image))
            } catch (e: Exception) {
                // An empty content list or a first item that is not MediaContent ends up here. In
                // that case the image load is skipped for this row and the rest of the row still
                // binds.
                e.printStackTrace()
            }
            // The click passes the position captured at bind time, together with the order bound
            // to this row.
            itemView.setOnClickListener {
                onItemClickListener?.invoke(it,position,advOrder)
            }
        }
    }
}
