/*
 * Holds two independent dialogs. One is a DialogFragment that shows an AlertDialog with only a
 * title, read from its arguments. The other is a nested two-button ConfirmDialog that behaves like
 * the top-level ConfirmDialog but has no divider handling and no extra click listeners. The
 * fragment and the nested dialog never refer to each other. The nested dialog keeps the code and
 * object given to showDialog and returns them through the callback when a button is tapped.
 */
package tv.focal.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SizeUtils;

import tv.focal.base.R;
import tv.focal.base.view.listener.IDialogCallback;

public class ConfirmDialogFragment extends DialogFragment {

	/**
	 * A public no-argument constructor lets the framework re-create the fragment. Its state
	 * travels only in the arguments bundle.
	 */
	public ConfirmDialogFragment() {
		super();
	}

	/**
	 * title is a string resource id. It is stored under the "title" key, which onCreateDialog
	 * reads back.
	 */
	public static ConfirmDialogFragment newInstance(int title) {
		ConfirmDialogFragment frag = new ConfirmDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Relies on newInstance having set the arguments; a fragment built with the bare
		// constructor has null arguments and fails here. The resulting dialog has no buttons or
		// message, only the title.
		int title = getArguments().getInt("title");
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.create();
	}

	/**
	 * A static nested class, so it needs no fragment instance. Its fields and click flow match the
	 * top-level ConfirmDialog, including code -1 and a null object when it is shown without them.
	 */
	public static class ConfirmDialog extends Dialog implements View.OnClickListener {

        private IDialogCallback mCallback;
        private TextView mTextViewCancel;
        private TextView mTextViewConfirm;
        private TextView mTextViewContent;
        private int mCode;
        private Object mObject;

        public ConfirmDialog(@NonNull Context context) {
            super(context, R.style.SimpleDialogStyle);
            create(context, R.layout.base_confirm_dialog);
        }

        public ConfirmDialog(@NonNull Context context, int layoutResId) {
            super(context, R.style.SimpleDialogStyle);
            create(context, layoutResId);
        }

        /**
         * Builds the top-level tv.focal.base.view.ConfirmDialog, not this nested class. The dialog
         * shown therefore has that class's divider handling and listener support.
         */
        public static void showSimple(Activity activity, String content, int code, Object object, IDialogCallback dialogCallback) {
            new tv.focal.base.view.ConfirmDialog(activity).setContentText(content).showDialog(code, object, dialogCallback);
        }


        /**
         * The layout must contain the cancel, confirm and content ids, and the two buttons get
         * this dialog as their click listener. The window is 290dp wide with a wrapped height.
         */
        private void create(Context context, int layoutId) {
            final View view = LayoutInflater.from(context).inflate(layoutId, null);
            setContentView(view);
            mTextViewCancel = view.findViewById(R.id.text_view_cancel);
            mTextViewConfirm = view.findViewById(R.id.text_view_confirm);
            mTextViewContent = view.findViewById(R.id.text_view_content);
            mTextViewCancel.setOnClickListener(this);
            mTextViewConfirm.setOnClickListener(this);
            if (getWindow() != null) {
                getWindow().setLayout(SizeUtils.dp2px(290), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        public void showDialog(int code, Object object, IDialogCallback callback) {
            this.mCode = code;
            this.mObject = object;
            this.mCallback = callback;
            show();
        }

        public void showDialog(IDialogCallback callback) {
            this.mCode = -1;
            this.mObject = null;
            mCallback = callback;
            show();
        }

        public ConfirmDialog setConfirmText(String text) {
            mTextViewConfirm.setText(text);
            return this;
        }

        public ConfirmDialog setConfirmText(@StringRes int textRes) {
            this.setConfirmText(getContext().getString(textRes));
            return this;
        }

        public ConfirmDialog setCancelText(String text) {
            mTextViewCancel.setText(text);
            return this;
        }

        public ConfirmDialog setCancelText(@StringRes int textRes) {
            this.setCancelText(getContext().getString(textRes));
            return this;
        }

        public ConfirmDialog setContentText(String text) {
            mTextViewContent.setText(text);
            return this;
        }

        public ConfirmDialog setContentText(@StringRes int textRes) {
            this.setContentText(getContext().getResources().getString(textRes));
            return this;
        }

        @Override
        public void onClick(View v) {
            // Reports true for confirm or false for cancel, together with the stored code and
            // object. The dialog is then dismissed after either button, even when no callback was
            // set.
            if (mCallback != null) {
                if (v.getId() == R.id.text_view_cancel) {
                    mCallback.onResult(mCode, false, mObject);
                } else if (v.getId() == R.id.text_view_confirm) {
                    mCallback.onResult(mCode, true, mObject);
                }
            }
            if (isShowing()) {
                dismiss();
            }
        }

        public TextView getTextViewConfirm() {
            return mTextViewConfirm;
        }

        public TextView getTextViewCancel() {
            return mTextViewCancel;
        }

        public TextView getTextViewContent() {
            return mTextViewContent;
        }

        public ConfirmDialog setCancel(boolean cancel) {
            setCancelable(cancel);
            return this;
        }

        /**
         * Both values are in dp. For example, setLayout(290, 180) replaces the wrapped height set
         * in create with a fixed 180dp.
         */
        public ConfirmDialog setLayout(int width,int height) {
            if (getWindow() != null) {
                getWindow().setLayout(SizeUtils.dp2px(width), SizeUtils.dp2px(height));
            }
            return this;
        }

    }
}
