/*
 * Shows a charge-policies notice before payment, and both buttons continue to the same step: it
 * opens the payment-method screen for the current home channel and then closes the dialog. The
 * channel is read once when the view is built, and the click handlers capture it, so a channel
 * change while the dialog is open is not seen. One button also turns off the charge-policies
 * prompt preference before continuing. The window background is made transparent so the inflated
 * layout draws the visible frame.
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

import androidx.annotation.NonNull;

import tv.focal.base.ContextUtil;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.modules.payment.PaymentIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.PrefUtils;
import tv.focal.payment.R;

public class PaymentPoliciesDialogFragment extends DialogFragment {

    public static final String TAG = PaymentPoliciesDialogFragment.class.getName();

    public static PaymentPoliciesDialogFragment getInstance() {
        return new PaymentPoliciesDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(getCustomView(getActivity())).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are blocked; cancelability itself is left unchanged here.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private View getCustomView(@NonNull Context context) {
        final Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        View cv = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_payment_policies, null);
        cv.findViewById(R.id.btn_no_prompt_again).setOnClickListener(v -> {
            // The preference is written with the application-wide context, so the write does not
            // depend on this dialog's context, which is about to go away.
            PrefUtils.enableChargePoliciesPrompt(ContextUtil.getContext(), false);
            showPaymentMethods(context, channel);
        });
        cv.findViewById(R.id.btn_gocha).setOnClickListener(v -> showPaymentMethods(context, channel));
        return cv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showPaymentMethods(@NonNull Context context, Channel mCurrentPlayChannel) {
        // A missing channel, or an id of 0 or less, skips the payment screen, but the dialog is
        // still dismissed below. The long id is narrowed to int for the call.
        if (mCurrentPlayChannel != null && mCurrentPlayChannel.getId() > 0) {
            PaymentIntent.showPaymentMethods(context, (int) mCurrentPlayChannel.getId());
        }
        dismiss();
    }

}
