/*
 * Shows a payment-failed notice as a dialog whose single confirm button closes it. Touches outside
 * the dialog do not close it, and the window background is transparent so the inflated layout
 * supplies the visible frame.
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

import tv.focal.payment.R;

public class PaymentUnsuccessfulDialogFragment extends DialogFragment {

    public static final String TAG = PaymentUnsuccessfulDialogFragment.class.getName();

    public static PaymentUnsuccessfulDialogFragment getInstance() {
        return new PaymentUnsuccessfulDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(getCustomView(getActivity())).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private View getCustomView(Context context) {
        // The layout is inflated with no parent because AlertDialog supplies the container, so
        // layout params on the XML root are not applied.
        View cv = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_payment_failed, null);
        cv.findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
        return cv;
    }

}
