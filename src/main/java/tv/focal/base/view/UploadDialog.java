/*
 * Non-cancelable dialog, 160 dp wide on a transparent window background, that shows one message
 * from the dialog_upload_video layout; the static show helper sets the text and shows the dialog
 * in one call.
 */
package tv.focal.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tv.focal.base.R;
import tv.focal.base.util.DeviceUtil;

public class UploadDialog extends Dialog {

    private Activity activity;
    private TextView contentText;

    public UploadDialog(@NonNull Context context) {
        this(context, -1);
        // Only this constructor records the activity, and show and dismiss act only when it is
        // set, so a dialog built with just a theme never shows. A context that is not an Activity
        // throws ClassCastException here.
        activity = (Activity)context;
    }

    public UploadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public static UploadDialog show(Activity activity, String content) {
        UploadDialog dialog = new UploadDialog(activity).setContent(content);
        dialog.show();
        return dialog;
    }

    private void init() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_video, null);
        setContentView(contentView);
        contentText = contentView.findViewById(R.id.message);

        if (getWindow() != null) {
            getWindow().setLayout(DeviceUtil.dp2px(160), ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
    }

    public UploadDialog setContent(String text) {
        this.contentText.setText(text);
        return this;
    }

    @Override
    public void show() {
        // Checking isShowing makes a second show call do nothing.
        if(activity != null && !isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if(activity != null && isShowing()) {
            super.dismiss();
        }
    }

}
