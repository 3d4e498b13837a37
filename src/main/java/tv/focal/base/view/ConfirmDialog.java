/*
 * Shows a two-button confirm dialog whose texts are set through chained setters and whose answer
 * is reported for each button click. showDialog stores a caller's code and object along with the
 * callback. onClick hands those back with true for confirm or false for cancel, then runs any
 * per-button listener, then dismisses. The same instance can be shown again, and each showDialog
 * call replaces the stored code, object and callback.
 */
package tv.focal.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.blankj.utilcode.util.SizeUtils;

import tv.focal.base.R;
import tv.focal.base.view.listener.IDialogCallback;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private IDialogCallback mCallback;
    private TextView mTextViewCancel;
    private TextView mTextViewConfirm;
    private TextView mTextViewContent;
    /**
     * mCode and mObject are an opaque code and payload passed back unchanged in onResult, so one
     * callback can tell which prompt was answered. They are -1 and null after
     * showDialog(callback).
     */
    private int mCode;
    private Object mObject;
    private View divider;


    /**
     * Extra click handlers that run after the callback for the matching button. Either may be
     * null, and then it is skipped.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.SimpleDialogStyle);
        create(context, R.layout.base_confirm_dialog);
    }

    public ConfirmDialog(@NonNull Context context, int layoutResId) {
        super(context, R.style.SimpleDialogStyle);
        create(context, layoutResId);
    }

    /**
     * Example: showSimple(activity, text, 3, item, cb) followed by a tap on confirm calls
     * cb.onResult(3, true, item) and then closes the dialog.
     */
    public static void showSimple(Activity activity, String content, int code, Object object, IDialogCallback dialogCallback) {
        new ConfirmDialog(activity).setContentText(content).showDialog(code, object, dialogCallback);
    }


    /**
     * Any layout passed in must contain views with the cancel, confirm, content and divider ids.
     * The two buttons get click listeners here, and the divider is used directly by dismissDivider
     * and dismissCancel.
     */
    private void create(Context context, int layoutId) {
        // The view is inflated with no parent, so the root's layout width and height attributes
        // are not applied. The window size set below decides the dialog's size.
        final View view = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(view);
        mTextViewCancel = view.findViewById(R.id.text_view_cancel);
        mTextViewConfirm = view.findViewById(R.id.text_view_confirm);
        mTextViewContent = view.findViewById(R.id.text_view_content);
        divider = view.findViewById(R.id.divider);
        mTextViewCancel.setOnClickListener(this);
        mTextViewConfirm.setOnClickListener(this);
        if (getWindow() != null) {
            // The dialog is 290dp wide and its height follows the content.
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

    public ConfirmDialog dismissDivider() {
        divider.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog setContentText(@StringRes int textRes) {
        this.setContentText(getContext().getResources().getString(textRes));
        return this;
    }

    @Override
    public void onClick(View v) {
        // The callback always sees the result before the button listeners run and before the
        // dialog closes.
        if (mCallback != null) {
            if (v.getId() == R.id.text_view_cancel) {
                mCallback.onResult(mCode, false, mObject);
            } else if (v.getId() == R.id.text_view_confirm) {
                mCallback.onResult(mCode, true, mObject);
            }
        }

        if (v.getId() == R.id.text_view_cancel && cancelListener != null) {
            cancelListener.onClick(v);
        }

        if (v.getId() == R.id.text_view_confirm && confirmListener != null) {
            confirmListener.onClick(v);
        }

        // Dismisses after every button click, whether or not a callback or listener was set.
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

    /**
     * Hides the cancel button and the divider, leaving a single button. Confirm still reports true
     * through the callback.
     */
    public ConfirmDialog dismissCancel() {
        mTextViewCancel.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog setCancel(boolean cancel) {
        setCancelable(cancel);
        return this;
    }

    /**
     * Both arguments are in dp and are converted to pixels. Unlike create, the height is fixed
     * rather than wrapped, so setLayout(300, 200) gives a 300dp by 200dp window.
     */
    public ConfirmDialog setLayout(int width, int height) {
        if (getWindow() != null) {
            getWindow().setLayout(SizeUtils.dp2px(width), SizeUtils.dp2px(height));
        }
        return this;
    }

    public ConfirmDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public ConfirmDialog setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

}
