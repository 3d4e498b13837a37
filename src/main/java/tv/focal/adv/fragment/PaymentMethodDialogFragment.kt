/*
 * Lets the user pay a pending ad order with Alipay or WeChat Pay, and releases the order if the
 * dialog closes before a payment request goes out. Both pay buttons send the order id from the
 * activity-scoped TransactViewModel to PaymentUtil.payAdvOrder, each with the same listener. When
 * that listener reports the request as sent, it sets payReqSent and dismisses the dialog.
 * onDismiss reads the flag: if it is unset and the activity is not changing configuration,
 * onDismiss cancels the order in the way that matches AdvDataStore.orderType.
 */
package tv.focal.adv.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import tv.focal.adv.R
import tv.focal.adv.store.AdvDataStore
import tv.focal.adv.store.ConfirmType
import tv.focal.adv.viewmodel.TransactViewModel
import tv.focal.base.data.AdvOrderType
import tv.focal.base.data.AdvPaymentParam
import tv.focal.base.data.PayReqSentListener
import tv.focal.base.data.PaymentMethod
import tv.focal.payment.util.PaymentUtil

class PaymentMethodDialogFragment : DialogFragment() {

    /**
     * Starts false for each dialog instance and is set only by the pay-request callback; onDismiss
     * relies on it to tell a sent payment from an abandoned one.
     */
    private var payReqSent = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(activity!!)
            .setView(getCustomView(activity))
            .create()

        // Outside taps are ignored, so the dialog closes only through the cancel button, the back
        // key or a sent payment request.
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Both dimensions are wrap-content and gravity is centred, so the window fits the inflated
        // layout.
        dialog.window!!.attributes.apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }

        return dialog
    }

    private fun getCustomView(context: Context?): View {
        // Because the ViewModel is scoped to the activity, this dialog reads the same selected
        // order ids that other parts of the activity hold.
        val viewModel = ViewModelProviders.of(activity!!).get(TransactViewModel::class.java)

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_payment_method, null)

        val listener = object : PayReqSentListener {

            // The flag is set before dismissing because the dismissal runs onDismiss, which must
            // see it and skip cancelling; the state-loss variant still dismisses after the
            // activity state is saved.
            override fun onPayReqSent() {
                payReqSent = true
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<Button>(R.id.btnAlipay).setOnClickListener {
            PaymentUtil.payAdvOrder(
                activity,
                AdvPaymentParam(
                    PaymentMethod.ALIPAY,
                    viewModel.selectedPayOrderId.value,
                    listener
                )
            )
        }

        view.findViewById<Button>(R.id.btnWechatPay).setOnClickListener {
            PaymentUtil.payAdvOrder(
                activity,
                AdvPaymentParam(
                    PaymentMethod.WECHAT_PAY,
                    viewModel.selectedPayOrderId.value,
                    listener
                )
            )
        }

        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Closed without sending a payment request: release the pending order
        if (!payReqSent && activity?.isChangingConfigurations != true) {
            // A configuration change also dismisses the dialog, so that case is left out and the
            // order survives the recreation.
            val viewModel = ViewModelProviders.of(activity!!).get(TransactViewModel::class.java)
            // REGULAR orders are confirmed with ConfirmType.CANCEL and EXCLUSIVE orders are
            // cancelled directly; both calls need selectedAdvOrderId set, because !! throws on
            // null. A null or other order type does nothing.
            when (AdvDataStore.orderType.value) {
                AdvOrderType.REGULAR -> viewModel.confirmRegularAdvOrder(
                    activity, viewModel.selectedAdvOrderId.value!!, ConfirmType.CANCEL
                )
                AdvOrderType.EXCLUSIVE -> viewModel.cancelExclusiveAdvOrder(activity,
                    viewModel.selectedAdvOrderId.value!!
                )
                null -> Unit
                else -> Unit
            }
        }
    }

    companion object {
        val TAG: String = PaymentMethodDialogFragment::class.java.canonicalName!!

        fun newInstance() = PaymentMethodDialogFragment()
    }
}
