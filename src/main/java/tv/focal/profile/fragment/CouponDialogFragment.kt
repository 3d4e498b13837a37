/*
 * Shows one coupon's details and a scannable QR code in a dialog. show() builds the fragment with
 * the coupon key in its arguments and replaces any dialog already registered under TAG.
 * onActivityCreated reads the key and observes myCouponInfo on the activity-scoped
 * CouponViewModel. onStart then sizes and dims the window and asks the view model to fetch, and
 * each value it publishes is written into the text views and turned into a QR bitmap. The view
 * model must be assigned in onActivityCreated before onStart runs, because onStart calls it
 * without a check.
 */
package tv.focal.profile.fragment

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import tv.focal.base.domain.live.CouponInfo
import tv.focal.base.util.DeviceUtil
import tv.focal.profile.R
import tv.focal.profile.viewmodel.CouponViewModel

/**
 * 展示优惠券详情二维码
 *
 */
class CouponDialogFragment : DialogFragment() {
    private lateinit var viewModel: CouponViewModel
    /**
     * Coupon key read from the arguments; it is empty when none was passed, and it is still sent
     * to the fetch in that case.
     */
    private lateinit var couponKey: String

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Outside touches and cancelling are turned off on the dialog itself; the close image
        // wired in setUpViews calls dismiss().
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_coupon, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        couponKey = arguments?.getString(ARG_COUPON_KEY)?: ""

        // The view model comes from the activity, so it is shared with that activity; observing
        // with this fragment as owner ties the updates to the fragment's lifecycle.
        viewModel = ViewModelProviders.of(activity!!).get(CouponViewModel::class.java).also {
            it.myCouponInfo.observe(this, Observer { couponInfo ->
                setUpViews(couponInfo)
            })
        }
    }

    private fun setUpViews(couponInfo: CouponInfo?) {
        // The close listener is set before the null check, so the dialog can still be dismissed
        // when no coupon info arrived.
        requireView().findViewById<ImageView>(R.id.closeImage).setOnClickListener { dismiss() }
        if (couponInfo == null) return

        requireView().findViewById<TextView>(R.id.couponAppointedAddress).also {
            it.text = couponInfo.name
        }
        requireView().findViewById<TextView>(R.id.couponDenomination).also {
            val denomination: String
            // Type 1 shows a cash amount. Any other type shows the discount divided by ten with
            // one decimal, so a discount of 85 becomes "折 8.5".
            if (couponInfo.couponsType == 1) {
                denomination = String.format("¥ %d", couponInfo.cash)
            } else {
                denomination = String.format("折 %.1f", couponInfo.discount / 10F)
            }
            it.text = denomination
        }
        requireView().findViewById<TextView>(R.id.couponFullMoney).also {
            // The fullMoney and content values fill the placeholders of resource format strings.
            val fullMoney = String.format(getString(R.string.coupon_full_money), couponInfo.fullMoney)
            it.text = fullMoney
        }
        requireView().findViewById<TextView>(R.id.couponInstructions).also {
            val instructions = String.format(getString(R.string.coupon_instructions), couponInfo.content)
            it.text = instructions
        }

        setQrCode(couponInfo.couponsKey)
    }

    override fun onStart() {
        super.onStart()
        setupDialogAttributes()
        // The width is 70% of the screen width, so 1080 px gives 756 px; the height follows the
        // content.
        dialog?.window?.setLayout((DeviceUtil.sScreenWidthPx * 0.7).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setWindowAnimations(R.style.app_menu_popup_style)
        // This runs on every onStart, so the coupon is fetched again each time the dialog is
        // started; results arrive through the observer set up in onActivityCreated.
        viewModel.fetchMyCouponInfo(couponKey)
    }

    private fun setupDialogAttributes() {
        val dialog = dialog ?: return
        // The attributes are changed and then assigned back, and that reassignment makes the
        // window apply the change.
        val lp = dialog.window!!.attributes
        lp.dimAmount = 0.4f
        // OR keeps the existing flags while enabling the 40% dim behind the dialog.
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        dialog.window?.attributes = lp
    }

    private fun setQrCode(couponKey: String) {
        // The coupon key is substituted into a fixed URL template, and that URL is what the QR
        // code encodes.
        val url = String.format("http://coupons.example/h5?type=5&coupons_key=%s", couponKey)
        val width = DeviceUtil.dp2px(230)
        val height = DeviceUtil.dp2px(230)

        // The matrix is requested at 230 dp square in pixels. Each set module is painted black and
        // every other pixel white, with one setPixel call per pixel. RGB_565 carries no alpha,
        // which is enough for two opaque colours.
        val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height)
        val bmp = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.RGB_565)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                bmp.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        requireView().findViewById<ImageView>(R.id.imageCouponQrCode).setImageBitmap(bmp)
    }

    companion object {
        private const val ARG_COUPON_KEY = "arg_coupon_key"

        /**
         * Tag under which show() registers the dialog and looks up an earlier instance.
         */
        @JvmField
        var TAG: String =  CouponDialogFragment::class.java.canonicalName!!

        @JvmStatic
        fun getInstance(key: String): CouponDialogFragment {
            val fragment = CouponDialogFragment()
            val args = Bundle()
            args.putString(ARG_COUPON_KEY, key)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun show(activity: FragmentActivity, key: String) {
            // Any existing dialog with the same tag is removed in the same transaction that adds
            // the new one. addToBackStack lets back navigation undo the transaction, and show(ft,
            // TAG) commits it.
            val fragment = getInstance(key)
            val ft = activity.supportFragmentManager.beginTransaction()
            val prev = activity.supportFragmentManager.findFragmentByTag(TAG)
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            fragment.show(ft, TAG)
        }
    }
}
