/*
 * Shows a non-cancelable coupon instruction dialog for the coupon key passed in its arguments,
 * filling the name and instruction text from the activity-scoped CouponViewModel. The show helper
 * replaces any dialog already registered under TAG and puts the transaction on the back stack.
 * onActivityCreated reads the key and starts observing myCouponInfo. onStart then sizes and dims
 * the window and asks the view model to fetch the info, whose emission reaches setUpViews through
 * that observer.
 */
package tv.focal.profile.fragment

import android.app.Dialog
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
import tv.focal.base.domain.live.CouponInfo
import tv.focal.base.util.DeviceUtil
import tv.focal.profile.R
import tv.focal.profile.viewmodel.CouponViewModel

class CouponInstructionDialogFragment : DialogFragment() {

    private lateinit var couponKey: String

    private lateinit var viewModel: CouponViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Neither an outside touch nor the back key closes the dialog, so the close image is the
        // only way out.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        setStyle(STYLE_NO_TITLE, 0)
        // A transparent window background removes the default dialog frame around the inflated
        // layout.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_coupon_instruction, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A missing argument gives an empty key, which is still passed to fetchMyCouponInfo in
        // onStart.
        couponKey = arguments?.getString(ARG_COUPON_KEY) ?: ""

        // Scoped to the activity, so the same view model instance is shared with anything else
        // that gets CouponViewModel from that activity.
        viewModel = ViewModelProviders.of(activity as FragmentActivity).get(CouponViewModel::class.java)

        viewModel.myCouponInfo.observe(this, Observer { couponInfo ->
            setUpViews(couponInfo)
        })
    }

    private fun setUpViews(couponInfo: CouponInfo?) {
        // The close listener is set again on every emission, including a null one.
        requireView().findViewById<ImageView>(R.id.closeImage).setOnClickListener {
            dismiss()
        }

        // A null value leaves both texts as they were inflated or last set.
        if (couponInfo != null) {
            requireView().findViewById<TextView>(R.id.couponAppointedAddress).apply {
                text = couponInfo.name
            }
            requireView().findViewById<TextView>(R.id.couponInstructions).apply {
                text = couponInfo.content
            }
        }
    }

    override fun onStart() {
        super.onStart()

        setupDialogAttributes()

        // The width is 80% of the screen, e.g. 1080 px gives 864 px, while the height follows the
        // content.
        dialog?.window?.setLayout((DeviceUtil.sScreenWidthPx * 0.8).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setWindowAnimations(R.style.app_menu_popup_style)

        // Runs on every start, so the info is requested again each time the dialog becomes
        // visible.
        viewModel.fetchMyCouponInfo(couponKey)
    }

    private fun setupDialogAttributes() {
        dialog?.apply {
            dialog!!.window!!.attributes.apply {
                dimAmount = 0.4f
                // ORing keeps the flags already set and adds dimming behind the dialog.
                flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                window.attributes = this
            }
        }
    }

    companion object {

        private const val ARG_COUPON_KEY = "arg_coupon_key"

        @JvmField
        var TAG: String = CouponInstructionDialogFragment::class.java.canonicalName!!

        @JvmStatic
        fun getInstance(key: String) = CouponInstructionDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_COUPON_KEY, key)
            }
        }

        @JvmStatic
        fun show(activity: FragmentActivity, key: String) {
            val fragment = getInstance(key)
            val ft = activity.supportFragmentManager.beginTransaction()
            // Removing an earlier instance in the same transaction keeps a single dialog under
            // this tag.
            val prev = activity.supportFragmentManager.findFragmentByTag(TAG)
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            fragment.show(ft, TAG)
        }

    }

}
