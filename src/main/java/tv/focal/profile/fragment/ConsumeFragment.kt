/*
 * Shows one coupon for redemption. It reads a coupon key and customer phone from its arguments and
 * asks an activity-scoped CouponViewModel for the coupon. Each LiveData emission reruns
 * setupViews, which fills the text fields, masks the phone, draws a QR code carrying the key and
 * wires the taps. Consuming calls LiveAPI.couponConsumeConfirm, shows a toast with the result and
 * finishes the hosting activity.
 */
package tv.focal.profile.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.ToastUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.live.CouponInfo
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.LiveAPI
import tv.focal.base.util.DeviceUtil
import tv.focal.profile.R
import tv.focal.profile.viewmodel.CouponViewModel

class ConsumeFragment : BaseFragment() {
    /**
     * Both start empty, and a missing argument also becomes empty, so later code never handles
     * null.
     */
    private var couponKey: String = ""
    private var customerTelephone: String = ""

    private lateinit var viewModel: CouponViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_consume, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        couponKey = arguments?.getString(ARG_COUPON_KEY) ?: ""
        customerTelephone = arguments?.getString(ARG_CUSTOMER_TEL) ?: ""
        // Scoped to the activity, so every fragment of the same activity shares this
        // CouponViewModel and its data.
        viewModel = ViewModelProviders.of(activity!!).get(CouponViewModel::class.java)
        viewModel.myCouponInfo.observe(this, Observer {
            setupViews(it)
        })
        viewModel.fetchMyCouponInfo(couponKey)
    }

    override fun onStart() {
        super.onStart()
        // Fetches again each time the fragment becomes visible, so on first display the coupon is
        // requested twice, once here and once in onActivityCreated.
        viewModel.fetchMyCouponInfo(couponKey)
    }

    private fun setupViews(couponInfo: CouponInfo?) {
        // Listeners are set before the null check, so back and consume still work when no coupon
        // info has arrived.
        requireView().findViewById<ImageButton>(R.id.imageBack).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<Button>(R.id.btnConsume).setOnClickListener {
            confirmConsumeCoupons(couponKey)
        }
        couponInfo?.let {
            requireView().findViewById<TextView>(R.id.couponAppointedAddress).apply {
                text = couponInfo.name
            }
            requireView().findViewById<TextView>(R.id.couponDenomination).apply {
                // Type 1 shows a whole cash amount. Any other type shows the discount divided by
                // ten with one decimal, e.g. 85 gives 8.5.
                text = if (couponInfo.couponsType == 1) String.format("¥ %d", couponInfo.cash)
                else String.format("折 %.1f", couponInfo.discount / 10f)
            }
            requireView().findViewById<TextView>(R.id.couponFullMoney).apply {
                text = String.format(getString(R.string.coupon_full_money), couponInfo.fullMoney)
            }
            requireView().findViewById<TextView>(R.id.couponValidityDate).apply {
                text = String.format(getString(R.string.coupon_use_validity), couponInfo.startTime, couponInfo.endTime)
            }
            requireView().findViewById<TextView>(R.id.couponInstructions).apply {
                text = String.format(getString(R.string.coupon_instructions), couponInfo.content)
            }
            // At 11 or more characters, characters 0-2 and 7-10 are kept and anything past the
            // eleventh is dropped: 12345678901 becomes 123****8901. Shorter numbers appear
            // unmasked.
            requireView().findViewById<TextView>(R.id.couponCustomerTel).apply {
                // Mask the middle digits of the phone number
                text = String.format(getString(R.string.coupon_customer_tel),
                        if (customerTelephone.length >= 11)
                            customerTelephone.substring(0, 3) + "****" + customerTelephone.substring(7, 11)
                        else customerTelephone)
            }
            requireView().findViewById<TextView>(R.id.couponCustomerTel).apply {
                // Hidden when no phone was passed, so the label never shows with an empty number.
                visibility = if (TextUtils.isEmpty(customerTelephone)) View.GONE else View.VISIBLE
            }
            // Uses the key from the fetched coupon, not the fragment's argument key.
            setQrCode(couponInfo.couponsKey)
            requireView().findViewById<CardView>(R.id.cardViewInstructions).setOnClickListener {
                CouponInstructionDialogFragment.show(requireActivity(), couponInfo.couponsKey)
            }
        }
    }

    private fun confirmConsumeCoupons(couponKey: String) {

        LiveAPI.couponConsumeConfirm(couponKey).subscribe(object : HttpObserver<ApiResp<CouponInfo>>() {
            override fun onNext(t: ApiResp<CouponInfo>) {
                super.onNext(t)
                // Code 0 means success, and any other code shows the server message. The activity
                // finishes in both cases, but only for responses that reach onNext.
                if (t.code != 0) {
                    ToastUtils.showShort(t.message)
                } else {
                    ToastUtils.showShort("消费成功")
                }
                activity?.finish()
            }
        })
    }

    /**
     * Renders a QR code for the coupon's H5 link into the QR code image view.
     */
    private fun setQrCode(couponKey: String) {
        val text = String.format("http://coupon.example/h5?type=5&coupons_key=%s", couponKey)
        val qrCodeWriter = QRCodeWriter()
        // A square of 230 dp converted to pixels, so the bitmap matches the device density.
        val matrix = qrCodeWriter.encode(text, BarcodeFormat.QR_CODE,
            DeviceUtil.dp2px(230), DeviceUtil.dp2px(230))
        val barCodeBitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.RGB_565)
        for (i in 0 until matrix.width) {
            for (j in 0 until matrix.height) {
                // One pixel per matrix cell: set cells are black and unset cells white.
                barCodeBitmap.setPixel(i, j, if (matrix[i, j]) Color.BLACK else Color.WHITE)
            }
        }
        requireView().findViewById<ImageView>(R.id.imageCouponQrCode).setImageBitmap(barCodeBitmap)
    }

    companion object {
        private const val ARG_COUPON_KEY = "arg_coupon_key"
        private const val ARG_CUSTOMER_TEL = "arg_customer_tel"

        @JvmStatic
        fun newInstance(couponKey: String, customerTel: String) = ConsumeFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_COUPON_KEY, couponKey)
                putString(ARG_CUSTOMER_TEL, customerTel)
            }
        }
    }
}
