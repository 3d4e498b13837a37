/*
 * Feeds a RecyclerView with coupon cards, each inflated from item_my_coupon and filled from one
 * CouponInfo. The constructor's status sets the card mode for every row. With 0, the consume card
 * is shown and clickable. With 1, the QR code, instruction text and divider are shown, and the QR
 * code and instruction text are clickable. Callers replace the list with updateData or add a page
 * with appendData, and both ignore null or empty input. Taps go out through the two listeners
 * passed in, carrying the bound CouponInfo and its position.
 */
package tv.focal.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import tv.focal.base.domain.live.CouponInfo
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.profile.R

class CouponAdapter(
    private val status: Int,
    private val itemInstructionClickListener: OnItemInstructionClickListener, private val itemClickListener: OnRecyclerViewItemClickListener<CouponInfo>
) : RecyclerView.Adapter<CouponAdapter.ViewHolder>() {
    /**
     * Holds the adapter's own list, changed only by updateData and appendData, which add the
     * caller's items into it rather than keeping the caller's list.
     */
    private var couponList: MutableList<CouponInfo> = mutableListOf()
    /**
     * Replaces every item and redraws the whole list; a null or empty list leaves the current
     * items on screen instead of clearing them.
     */
    fun updateData(data: List<CouponInfo>?) {
        if (data != null) {
            if (data.isNotEmpty()) {
                couponList.clear()
                couponList.addAll(data)
                notifyDataSetChanged()
            }
        }
    }

    fun appendData(data: List<CouponInfo>?) {
        if (data != null) {
            if (data.isNotEmpty()) {
                // The size before adding is the first new index: 10 items plus a page of 5 reports
                // 5 inserted at 10, so only the new rows are bound.
                val startPos = couponList.size
                couponList.addAll(data)
                notifyItemRangeInserted(startPos, data.size)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_my_coupon, parent, false)
        return ViewHolder(itemView)
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) = viewHolder.bindData(couponList[position], position)

    override fun getItemCount() = couponList.size
    //将显示的数据传递给ItemClickListener
    interface OnItemInstructionClickListener {
        /**
         * Fired only in status 1, when a row's instruction text is tapped.
         */
        fun onInstructionItemClick(couponInfo: CouponInfo, position: Int)
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(couponInfo: CouponInfo, position: Int) {
            // For a type other than 1, the amount is discount divided by ten as a float, so a
            // discount of 85 shows 8.5 next to 折.
            containerView.findViewById<TextView>(R.id.shopAddress).text = couponInfo.name
            //优惠券数据
            containerView.findViewById<TextView>(R.id.textCash).text =
                if (couponInfo.couponsType == 1) couponInfo.cash.toString() else (couponInfo.discount / 10f).toString()
            //优惠券类型 1:直减类，其他:折扣类
            containerView.findViewById<TextView>(R.id.couponType).text =
                if (couponInfo.couponsType == 1) "¥" else "折"
            // Both texts come from format string resources: fullMoney fills the first, and
            // startTime then endTime fill the second, in that order.
            containerView.findViewById<TextView>(R.id.textFullMoney).text = String.format(containerView.context.getString(R.string.coupon_full_money), couponInfo.fullMoney)
            containerView.findViewById<TextView>(R.id.textExpiredTime).text =
                String.format(containerView.context.getString(R.string.coupon_use_period), couponInfo.startTime, couponInfo.endTime)

            val lineConsume = containerView.findViewById<CardView>(R.id.cardViewConsume)
            // Each of these visibilities is set on every bind, so a row's look depends only on
            // status and never on what a recycled view showed before.
            lineConsume.visibility = if (status == 0) View.VISIBLE else View.GONE
            val couponQrCode = containerView.findViewById<ImageView>(R.id.couponQrCode)
            couponQrCode.visibility = if (status == 0) View.GONE else View.VISIBLE
            val textInstruction = containerView.findViewById<TextView>(R.id.textInstruction)
            textInstruction.visibility = if (status == 0) View.GONE else View.VISIBLE
            val line = containerView.findViewById<View>(R.id.line)
            line.visibility = if (status == 0) View.GONE else View.VISIBLE
            val couponLayout = containerView.findViewById<ConstraintLayout>(R.id.couponLayout)
            couponLayout.background = ContextCompat.getDrawable(containerView.context, R.mipmap.ic_item_coupon_background)


            // Listeners are set again on each bind, so a recycled view reports the coupon now
            // bound to it; a status other than 0 or 1 attaches no listener.
            when (status) {
                0 -> itemView.findViewById<CardView>(R.id.cardViewConsume).setOnClickListener { itemClickListener.onRecyclerViewItemClick(it, couponInfo, position) }
                1 -> {
                    itemView.findViewById<ImageView>(R.id.couponQrCode).setOnClickListener { itemClickListener.onRecyclerViewItemClick(it, couponInfo, position) }
                    itemView.findViewById<TextView>(R.id.textInstruction).setOnClickListener {
                        itemInstructionClickListener.onInstructionItemClick(couponInfo, position)
                    }
                }
            }


        }
    }

}
