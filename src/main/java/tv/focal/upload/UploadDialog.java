/*
 * Small fixed-width modal dialog that shows one line of upload status and cannot be cancelled by
 * the user. show and dismiss do nothing unless the dialog was built with the one-argument
 * constructor.
 */
package tv.focal.upload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tv.focal.base.util.DeviceUtil;

public class UploadDialog extends Dialog {
    private TextView  contentText;
    private Activity  activity;
    /**
     * The context must be an Activity, or the cast throws. Only this constructor sets activity, so
     * dialogs built with the theme constructor never show.
     */
    public UploadDialog(@NonNull Context context) {
        this(context, -1);
        activity = (Activity) context;
    }

    public UploadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_video, null);
        setContentView(view);

        contentText = (TextView) view.findViewById(R.id.message);
        if (getWindow() != null){
            // 160dp wide, as tall as its content, with a transparent window background.
            getWindow().setLayout(DeviceUtil.dp2px(160), ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        setCancelable(false);
    }

    public UploadDialog setContnt(String txt) {
        contentText.setText(txt);
        return this;
    }

    @Override
    public void show() {
        // Showing an already visible dialog, or dismissing a hidden one, is skipped.
        if (activity == null || isShowing()) return;
        super.show();
    }

    @Override
    public void dismiss() {
        if (activity == null || !isShowing()) return;
        super.dismiss();
    }
}
