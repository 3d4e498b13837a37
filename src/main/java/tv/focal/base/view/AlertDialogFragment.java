/*
 * Shows a one-button alert as a dialog fragment. show() replaces any alert already registered
 * under TAG. getInstance() stores the title and button text in the arguments bundle.
 * onCreateDialog() reads that bundle back to build a dialog around a custom layout, with a
 * transparent window that ignores outside touches. The single button only dismisses the dialog.
 */
package tv.focal.base.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tv.focal.base.R;

public class AlertDialogFragment extends DialogFragment {
    public static final String TAG = AlertDialogFragment.class.getCanonicalName();
    private static final String ARG_DIALOG_TITLE = "arg_dialog_title";
    private static final String ARG_CONFIRM_TEXT = "arg_confirm_text";

    /**
     * The strings travel in the arguments bundle rather than in fields, so they are restored when
     * the framework recreates the fragment. The message ends up as the confirm button's label, not
     * as body text.
     */
    public static AlertDialogFragment getInstance(String title, String message) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_DIALOG_TITLE, title);
        bundle.putString(ARG_CONFIRM_TEXT, message);
        fragment.setArguments(bundle);
        return fragment;

      }

    public static void show(FragmentActivity activity, String title, String message) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Removing the previous instance in the same transaction stops a second call from stacking
        // another alert under TAG. addToBackStack lets Back pop the whole transaction.
        Fragment oldFragment = fm.findFragmentByTag(TAG);
        if (oldFragment != null) {
          ft.remove(oldFragment);
        }
        ft.addToBackStack(null);
        AlertDialogFragment dialog = AlertDialogFragment.getInstance(title,message);
        dialog.show(ft, TAG);
      }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Dialog dialog = builder.setView(getCustomView(getActivity())).create();
        // The transparent background lets the inflated layout's own shape show instead of the
        // default dialog frame. Outside touches no longer cancel, but Back still does.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
      }

    private View getCustomView(Context context) {
        // Arguments are read without a null check, so this relies on the fragment having been
        // built through getInstance().
        Bundle arguments = getArguments();

        String title = arguments.getString(ARG_DIALOG_TITLE);
        String confirmText = arguments.getString(ARG_CONFIRM_TEXT);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_alert, null);
        TextView titleView = view.findViewById(R.id.text_title);
        titleView.setText(title);
        TextView confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setText(confirmText);
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
        return view;
      }
}
