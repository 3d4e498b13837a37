/*
 * Feeds a RecyclerView with coupon cards from the same item_my_coupon layout, filling the texts
 * from CouponInfo as CouponAdapter does, while status picks a different look. With status 1 the
 * card keeps the normal background and hides the status badge. With any other status it gets the
 * gray background and a badge image loaded through GlideApp. The instruction card, instruction
 * text and divider are hidden in every case. Only with status 2 is the whole row clickable,
 * reporting through the single listener given to the constructor.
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
import com.orhanobut.logger.Logger
import kotlinx.android.extensions.LayoutContainer
import tv.focal.base.domain.live.CouponInfo
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.profile.R

class ExpireCouponAdapter(
    private val status: Int,
    private val itemClickListener: OnRecyclerViewItemClickListener<CouponInfo>
) : RecyclerView.Adapter<ExpireCouponAdapter.ViewHolder>() {
    /**
     * Holds the adapter's own list, changed only by updateData and appendData.
     */
    private var couponList: MutableList<CouponInfo> = mutableListOf()

    /**
     * Null or empty input is ignored, so it never clears rows already shown.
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
                // The old size is where the new rows start: 20 items plus 10 more reports 10
                // inserted at position 20.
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

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(couponInfo: CouponInfo, position: Int) {
            // Logs the whole CouponInfo, through its string form, each time a row is bound.
            Logger.i("response ---------> content $couponInfo")
            // Amount and mark follow the same rule as CouponAdapter: a type other than 1 with
            // discount 75 shows 7.5 and 折.
            containerView.findViewById<TextView>(R.id.shopAddress).text = couponInfo.name
            //优惠券数据
            containerView.findViewById<TextView>(R.id.textCash).text =
                if (couponInfo.couponsType == 1) couponInfo.cash.toString() else (couponInfo.discount / 10f).toString()
            //优惠券类型 1:直减类，其他:折扣类
            containerView.findViewById<TextView>(R.id.couponType).text =
                if (couponInfo.couponsType == 1) "¥" else "折"

            containerView.findViewById<TextView>(R.id.textFullMoney).text = String.format(containerView.context.getString(R.string.coupon_full_money), couponInfo.fullMoney)
            containerView.findViewById<TextView>(R.id.textExpiredTime).text =
                String.format(containerView.context.getString(R.string.coupon_use_period), couponInfo.startTime, couponInfo.endTime)

            val couponStatus = containerView.findViewById<ImageView>(R.id.couponStatus)
            // The badge is hidden only for status 1; status 2 and every other value show it.
            couponStatus.visibility = if (status == 1) View.GONE else View.VISIBLE

            // Hides the cardViewInstructions card; together with the next two lines, this leaves
            // no instruction parts on any row of this adapter.
            val lineConsume = containerView.findViewById<CardView>(R.id.cardViewInstructions)
            lineConsume.visibility = View.GONE
            val textInstruction = containerView.findViewById<TextView>(R.id.textInstruction)
            textInstruction.visibility = View.GONE
            val line = containerView.findViewById<View>(R.id.line)
            line.visibility = View.GONE
            val couponLayout = containerView.findViewById<ConstraintLayout>(R.id.couponLayout)
            // Status 1 gets the normal background; any other status gets the gray one.
            couponLayout.background =
                ContextCompat.getDrawable(
                    containerView.context,
                    if (status == 1)
                        R.mipmap.ic_item_coupon_background
                    else
                        R.mipmap.ic_item_coupon_gray_background
                )
            // Status 2 picks the used badge; every other status loads the expired one, including
            // status 1, where the badge stays hidden.
            val imgId = if (status == 2) R.mipmap.ic_used else R.mipmap.ic_expired
            GlideApp.with(containerView.context)
                .load(imgId)
                .into(couponStatus)
            // Only status 2 rows get a click listener, set anew on each bind so a recycled row
            // reports its current coupon and position.
            if (status == 2) {
                itemView.setOnClickListener { itemClickListener.onRecyclerViewItemClick(it, couponInfo, position) }
            }
        }
    }

}
