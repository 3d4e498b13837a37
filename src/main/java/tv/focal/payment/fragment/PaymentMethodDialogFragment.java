/*
 * newInstance stores the ChannelPaymentInfo in the arguments bundle, so it is still there when the
 * fragment is recreated. Each pay button reads it back and passes it to PaymentUtil.payChannel
 * with the chosen method and the sent-listener. That listener dismisses the dialog with state loss
 * allowed, and the cancel button dismisses it directly.
 */
package tv.focal.payment.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import tv.focal.base.data.PayReqSentListener;
import tv.focal.base.data.PaymentMethod;
import tv.focal.base.data.PaymentParam;
import tv.focal.base.domain.channel.ChannelPaymentInfo;
import tv.focal.payment.R;
import tv.focal.payment.util.PaymentUtil;

/**
 * The ways to pay for a channel: WeChat Pay or Alipay for the channel's product, or cancel. It
 * closes once a payment request has gone out; the outcome comes through AppPayRespSubject.
 */
public class PaymentMethodDialogFragment extends DialogFragment {

    /**
     * Tag under which callers can show and find this dialog.
     */
    public static final String TAG = PaymentMethodDialogFragment.class.getName();

    private static final String ARG_PAYMENT_INFO = "arg_payment_info";

    /**
     * Held here because PaymentParam keeps only a weak reference to its listener.
     */
    private final PayReqSentListener mPayReqSentListener = this::dismissAllowingStateLoss;

    public static PaymentMethodDialogFragment newInstance(ChannelPaymentInfo paymentInfo) {
        PaymentMethodDialogFragment fragment = new PaymentMethodDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAYMENT_INFO, paymentInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(getCustomView(getActivity())).create();
        // A transparent window background means only the inflated layout's own background is
        // drawn, without the dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog do not close it; only the buttons or the back key do.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private View getCustomView(Context context) {
        // Inflated with a null parent because AlertDialog.setView attaches the view itself.
        View cv = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_channel_payment_method, null);
        cv.findViewById(R.id.btnAlipay).setOnClickListener(v -> pay(PaymentMethod.ALIPAY));
        cv.findViewById(R.id.btnWechatPay).setOnClickListener(v -> pay(PaymentMethod.WECHAT_PAY));
        cv.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        return cv;
    }

    private void pay(PaymentMethod method) {
        // Read back from the arguments on each click instead of being kept in a field, so it
        // survives recreation.
        ChannelPaymentInfo paymentInfo = (ChannelPaymentInfo) getArguments().getSerializable(ARG_PAYMENT_INFO);
        PaymentUtil.payChannel(getActivity(), new PaymentParam(method, paymentInfo, mPayReqSentListener));
    }
}
