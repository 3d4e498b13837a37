/*
 * Shows a loading indicator made of an animated GIF and an optional message. It can be closed with
 * back or by touching outside, and it does not dim what lies behind it.
 */
package tv.focal.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tv.focal.base.R;
import tv.focal.base.thirdparty.GlideApp;

public class CustomLoadDialog extends Dialog {
    private TextView mTextView;

    public CustomLoadDialog(@NonNull Context context) {
        this(context, R.style.CustomLoadDialog);
    }

    public CustomLoadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_load, null);
        ImageView image = view.findViewById(R.id.image_loading);
        mTextView = view.findViewById(R.id.tv_msg);
        // The GIF is loaded once, at construction, and every later show reuses it.
        GlideApp.with(image).asGif().load(R.drawable.loading_animation).into(image);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void show(String msg) {
        // A null or empty message hides the text line instead of leaving a blank gap.
        if (TextUtils.isEmpty(msg)) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setText(msg);
            mTextView.setVisibility(View.VISIBLE);
        }
        show();
    }

    @Override
    public void show() {
        // Ignores the call while the dialog is already showing, so repeated show(msg) calls only
        // update the text.
        if (!isShowing()) {
            super.show();
        }
    }
}
