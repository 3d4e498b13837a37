/*
 * Shows a list of coupons in a RecyclerView, and styles every row by the single status value
 * passed to the constructor. Callers fill the list through updateData or appendData, which keep
 * couponList and the change notices in step. onBindViewHolder then hands each CouponInfo and its
 * position to ViewHolder.bindData. When status is 1, each row gets a coloured background, a
 * generated QR code and a click callback. Any other status gets a gray background and a status
 * badge.
 */
package tv.focal.profile.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.orhanobut.logger.Logger

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_my_coupon.*

import tv.focal.base.domain.live.CouponInfo
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.profile.R

class UsedCouponAdapter(
    private val status: Int,
    private val itemClickListener: OnRecyclerViewItemClickListener<CouponInfo>
) : RecyclerView.Adapter<UsedCouponAdapter.ViewHolder>() {

    /**
     * Backing list for every row. Only updateData and appendData change it, so the positions given
     * to the bind and click callbacks index into it.
     */
    private var couponList = mutableListOf<CouponInfo>()

    fun updateData(data: List<CouponInfo>?) {
        // A null or empty list returns before clear, so the rows already shown stay as they are.
        if (data.isNullOrEmpty()) return
        couponList.clear()
        couponList.addAll(data)
        notifyDataSetChanged()
    }

    fun appendData(data: List<CouponInfo>?) {
        if (data.isNullOrEmpty()) return
        // The old size is the first new position. With 10 rows and 5 appended, rows 10 to 14 are
        // reported as inserted, so only those get bound.
        val before = couponList.size
        couponList.addAll(data)
        notifyItemRangeInserted(before, data.size)
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_coupon, parent, false)
        return ViewHolder(view)
    }

    override
    fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(couponList[position], position)
    }

    override
    fun getItemCount(): Int = couponList.size

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindData(couponInfo: CouponInfo, position: Int) {
            Logger.i("response ---------> content ${couponInfo}")

            shopAddress.text = couponInfo.name

            // Type 1 shows the cash value. Any other type shows discount divided by 10, so a
            // discount of 85 shows as 8.5.
            textCash.text = if (couponInfo.couponsType == 1) {
                couponInfo.cash.toString()
            } else {
                (couponInfo.discount / 10f).toString()
            }

            couponType.text = if (couponInfo.couponsType == 1) {
                "¥"
            } else {
                "折"
            }

            textFullMoney.text = String.format(containerView.context.getString(R.string.coupon_full_money), couponInfo.fullMoney)
            textExpiredTime.text =
                String.format(containerView.context.getString(R.string.coupon_use_period), couponInfo.startTime, couponInfo.endTime)
            // Status 1 hides the badge that the Glide load below fills. The instruction views and
            // line are hidden for every status.
            couponStatus.visibility = if (status == 1) View.GONE else View.VISIBLE
            cardViewInstructions.visibility = View.GONE
            textInstruction.visibility = View.GONE
            line.visibility = View.GONE

            couponLayout.background = ContextCompat.getDrawable(
                containerView.context, if (status == 1) {
                    R.mipmap.ic_item_coupon_background
                } else {
                    R.mipmap.ic_item_coupon_gray_background
                }
            )

            // The QR bitmap is built on every bind, on the calling thread. QRCodeWriter encodes
            // the coupon key into a square bit matrix whose side is 230 dp converted to pixels.
            // Each set bit becomes a black pixel and each clear bit a white one.
            if (status == 1) {
                val contents = String.format("http://coupons.example/h5?type=5&coupons_key=%s", couponInfo.couponsKey)
                val writer = QRCodeWriter()
                val multiFormatOutputStream = writer.encode(contents, BarcodeFormat.QR_CODE,
                        DeviceUtil.dp2px(230), DeviceUtil.dp2px(230))

                val bitmap = Bitmap.createBitmap(multiFormatOutputStream.width,
                        multiFormatOutputStream.height, Bitmap.Config.RGB_565)
                for (x in 0 until multiFormatOutputStream.width) {
                    for (y in 0 until multiFormatOutputStream.height) {
                        bitmap.setPixel(x, y, if (multiFormatOutputStream[x, y]) Color.BLACK else Color.WHITE)
                    }
                }
                couponQrCode.setImageBitmap(bitmap)
            }

            // Status 2 loads the used badge and every other status loads the expired one. For
            // status 1 the badge view is already hidden.
            GlideApp.with(containerView.context).load(
                if (status == 2) {
                    R.mipmap.ic_used
                } else R.mipmap.ic_expired
            ).into(couponStatus)

            // Only status 1 rows get a click listener. The position passed is the one captured at
            // bind time.
            if (status == 1) {
                itemView.setOnClickListener {
                    itemClickListener.onRecyclerViewItemClick(it, couponInfo, position)
                }
            }
        }
    }
}
