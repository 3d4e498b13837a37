/*
 * Deprecated abstract base activity that, besides status-bar, lifecycle-logging and
 * progress-dialog behaviour, drives a fixed setup sequence in onCreate: status bar, setContentView
 * with the subclass layout, hide the action bar, bind the shared toolbar, then the initView,
 * initData, initEvent and request hooks in that order. Subclass layouts must contain the toolbar
 * title and back views, and the empty-view and app-bar ids if those helpers are used, because
 * findViewById results are used without null checks. An empty-state panel can be shown whose retry
 * button calls the overridable emptyViewRetry.
 */
package tv.focal.base.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;
import com.orhanobut.logger.Logger;

import tv.focal.base.ContextUtil;
import tv.focal.base.R;
import tv.focal.base.thirdparty.rxbinding.RxView;

@Deprecated
public abstract class BaseAppCompatActivity extends RxAppCompatActivity {
    /**
     * Main-looper handler; dialog show and hide posts run on the UI thread in the order posted.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Sets bits with OR or clears them with AND-NOT, leaving others untouched; e.g. flags 0b1010,
     * bits 0b0010, on=true stays 0b1010.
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
        // Added before super.onCreate and cleared in setTransparentStatusBar, which also colours
        // the bar transparent on API 21+.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        // The layout must be set before setToolBar and the init hooks, since they look up views
        // inside it.
        setContentView(getLayoutId());
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setToolBar(getToolbarTitle());
        initView();
        initData();
        initEvent();
        request();
    }

    /**
     * Sets the title text and makes the back image finish the activity; both ids must exist in the
     * subclass layout.
     */
    private void setToolBar(String title) {
        ((TextView) findViewById(R.id.base_toolbar_title)).setText(title);
        findViewById(R.id.base_toolbar_image_back).setOnClickListener(v -> finish());
    }

    /**
     * Needs an AppBarLayout with id app_bar in the current layout, so call it after
     * setContentView, for example from initView.
     */
    protected void hideElevation() {
        ((AppBarLayout) findViewById(R.id.app_bar)).setElevation(0);
    }

    protected Typeface mTypeface;

    /**
     * Loads the font from the application's assets by path into mTypeface for subclasses to apply;
     * nothing here applies it to a view.
     */
    protected void setTypeFace(String fontPath) {
        mTypeface = Typeface.createFromAsset(ContextUtil.getResources().getAssets(), fontPath);
    }

    /**
     * The layout flags draw content under the status bar; clearing the translucent flag lets the
     * colour set on API 21+ take effect.
     */
    protected void setTransparentStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setWindowFlag(BaseAppCompatActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Same as setTransparentStatusBar with a chosen colour, which is ignored below API 21.
     */
    protected void setStatusBarColor(int color) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setWindowFlag(BaseAppCompatActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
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
     * The dialog is built once and reused, so msg sets the text only on the first call.
     */
    protected void showDialog(@Nullable String msg) {
        mHandler.post(() -> {
            if (mDialog == null) {
                mDialog = new ProgressDialog(this);
                mDialog.setCanceledOnTouchOutside(false);
                // Returning true for back swallows it, so the dialog stays up until hideDialog
                // runs.
                mDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
                mDialog.setMessage(TextUtils.isEmpty(msg) ? "正在加载中..." : msg);
            }
            mDialog.show();
        });
    }

    protected void hideDialog() {
        mHandler.post(() -> {
            // No-op if the dialog was never shown or is already dismissed.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog.setMessage("正在上传...");
            }
        });
    }

    //================empty===============================
    protected void showEmptyView(@DrawableRes int drawable, String content, String hint) {
        // Each call makes the panel visible and subscribes a new click stream on the retry button
        // that calls emptyViewRetry.
        findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        ImageView image = findViewById(R.id.image_empty);
        TextView text = findViewById(R.id.text_empty);
        TextView button = findViewById(R.id.btn_retry);
        image.setImageResource(drawable);
        text.setText(content);
        button.setText(hint);
        RxView.clicks(button).subscribe(o -> emptyViewRetry());
    }

    /**
     * Empty by default; override to reload when the retry button is clicked.
     */
    protected void emptyViewRetry() {

    }

    protected void hideEmptyView() {
        findViewById(R.id.ll_empty).setVisibility(View.GONE);
    }

    /**
     * Read in onCreate after the layout is set, and shown as the toolbar title.
     */
    protected abstract String getToolbarTitle();

    /**
     * Layout resource id passed to setContentView in onCreate.
     */
    protected abstract int getLayoutId();

    /**
     * First init hook, run after the toolbar is bound.
     */
    protected abstract void initView();

    /**
     * Runs after initView and before initEvent; request runs last.
     */
    protected void initData() {
    }

    protected void request() {
    }

    protected void initEvent() {
    }
}
