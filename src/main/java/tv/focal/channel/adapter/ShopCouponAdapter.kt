/*
 * Backs a RecyclerView list of shop coupons. Callers either replace the list with updateData or
 * extend it with appendData, and the adapter then notifies the RecyclerView, which inflates
 * item_shop_coupon rows. The inner ViewHolder fills each row from the coupon at its position. Taps
 * on a row's consume card go to the listener passed into the constructor, along with that coupon
 * and position.
 */
package tv.focal.channel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

import tv.focal.base.domain.live.ShopCouponInfo
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.channel.R

class ShopCouponAdapter(private val itemClickListener:OnRecyclerViewItemClickListener<ShopCouponInfo>) : RecyclerView.Adapter<ShopCouponAdapter.ViewHolder>(){

    /**
     * Single backing list read by both update methods, getItemCount and onBindViewHolder.
     */
    private val couponList = mutableListOf<ShopCouponInfo>()

    fun updateData(data:List<ShopCouponInfo>?){

        // A null or empty list returns early, so the rows already shown stay on screen rather than
        // being cleared.
        if (data.isNullOrEmpty()){
            return
        }
        couponList.clear()
        couponList.addAll(data)
        notifyDataSetChanged()
    }

    fun appendData(data:List<ShopCouponInfo>?){
        if (data.isNullOrEmpty()){
            return
        }
        // The size before adding is the start of the inserted range, so 5 existing coupons plus 3
        // new ones gives notifyItemRangeInserted(5, 3).
        val initCount = couponList.size
        couponList.addAll(data)
        notifyItemRangeInserted(initCount,data.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shop_coupon, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindData(couponList[position],position)
    }

    override fun getItemCount(): Int {
        return couponList.size
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer{

        fun bindData(couponInfo: ShopCouponInfo, position: Int){

            containerView.let{

                it.findViewById<TextView>(R.id.shopAddress).text = couponInfo.name

                // Type 1 shows the cash amount; any other type shows discount divided by 10 as a
                // float, so a discount of 85 shows as 8.5.
                it.findViewById<TextView>(R.id.textCash).text = if (couponInfo.couponsType == 1) couponInfo.cash.toString() else (couponInfo.discount/10F).toString()

                it.findViewById<TextView>(R.id.couponType).text = if (couponInfo.couponsType == 1) "¥" else "折"

                it.findViewById<TextView>(R.id.textFullMoney).text = String.format(it.context.getString(R.string.coupon_full_money),couponInfo.fullMoney)

                it.findViewById<TextView>(R.id.textExpiredTime).text = String.format(it.context.getString(R.string.coupon_use_period),couponInfo.startTime,couponInfo.endTime)

                it.findViewById<ConstraintLayout>(R.id.couponLayout).background = ContextCompat.getDrawable(it.context,R.mipmap.ic_item_coupon_background)

                // The position is captured when the row is bound, so the listener receives the
                // index from that bind.
                itemView.findViewById<CardView>(R.id.cardViewConsume).setOnClickListener { view ->
                    itemClickListener.onRecyclerViewItemClick(view,couponInfo,position)
                }

            }
        }

    }
}
