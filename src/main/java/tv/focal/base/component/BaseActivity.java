/*
 * Base activity that makes the status bar transparent with content drawn beneath it, hides the
 * support action bar, logs each lifecycle callback with the concrete class name, and offers a
 * blocking progress dialog. The dialog is shown and hidden through a main-looper Handler, so both
 * calls can come from any thread and run in the order they were posted. Both status-bar methods
 * use the static setWindowFlag helper to clear the translucent-status flag.
 */
package tv.focal.base.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;

public class BaseActivity extends RxAppCompatActivity {
    /**
     * Bound to the main looper so posted work touches views on the UI thread; posts run in FIFO
     * order, so a show posted before a hide also runs before it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Sets or clears bits in the window's layout flags and writes them back; e.g. flags 0b0110
     * with bits 0b0100 and on=false gives 0b0010, leaving the other bits unchanged.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The translucent flag added before super.onCreate is cleared again by
        // setTransparentStatusBar below, so on API 21 and up the bar ends non-translucent but
        // coloured transparent, with the layout flags letting content run under it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        Logger.d("activity life =>", getClass().getSimpleName() + "==>onCreate");
        setTransparentStatusBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    protected void setTransparentStatusBar() {
        // The layout flags let content extend under the status bar; the translucent flag must be
        // cleared for setStatusBarColor to take effect on API 21+, and older versions get only the
        // flag and layout changes.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setWindowFlag(BaseActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Same steps as setTransparentStatusBar but with a caller-chosen ARGB colour, which is ignored
     * below API 21.
     */
    protected void setStatusBarColor(int color) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setWindowFlag(BaseActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("activity life =>", getClass().getSimpleName() + "==>onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d("activity life =>", getClass().getSimpleName() + "==>onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("activity life =>", getClass().getSimpleName() + "==>onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("activity life =>", getClass().getSimpleName() + "==>onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("activity life =>", getClass().getSimpleName() + "==>onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("activity life =>", getClass().getSimpleName() + "==>onDestroy");
    }

    //================dialog===============================
    public ProgressDialog mDialog;

    /**
     * The dialog is created once and reused; its message is set only on creation, so msg on later
     * calls does not change the text shown.
     */
    protected void showDialog(@Nullable String msg) {
        mHandler.post(() -> {
            if (mDialog == null) {
                mDialog = new ProgressDialog(this);
                mDialog.setCanceledOnTouchOutside(false);
                // Consumes the back key on both down and up events, so back cannot dismiss the
                // dialog; other keys return false and get normal handling.
                mDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
                mDialog.setMessage(TextUtils.isEmpty(msg) ? "正在加载中..." : msg);
            }
            mDialog.show();
        });
    }

    protected void hideDialog() {
        mHandler.post(() -> {
            // Skips when no dialog exists or it is already hidden, so calling hide without a prior
            // show does nothing.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog.setMessage("正在上传...");
            }
        });
    }
}
