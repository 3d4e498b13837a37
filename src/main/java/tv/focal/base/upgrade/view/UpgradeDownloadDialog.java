/*
 * A download progress dialog driven by events from ProgressSubject. setDialogView resets the
 * progress, shows the portrait container and subscribes. Events are handled on the main thread and
 * only while that container is visible. A progress event updates the bar, success dismisses the
 * dialog and finishes the host activity, and failure shows a toast and dismisses. The subscription
 * is disposed in onDestroyView, and onConfigurationChanged puts the saved progress back on the
 * bar.
 */
package tv.focal.base.upgrade.view;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import tv.focal.base.R;
import tv.focal.base.subject.ProgressSubject;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.view.BaseDialogFragment;
import tv.focal.base.view.DownloadProgressView;

public class UpgradeDownloadDialog extends BaseDialogFragment {

    public static final String TAG = UpgradeDownloadDialog.class.getName();
    private View mContentView;
    /**
     * Last reported progress, kept so it can be reapplied after a configuration change.
     */
    private int mProgress;
    private CompositeDisposable mDisposable;

    public static UpgradeDownloadDialog newInstance() {
        UpgradeDownloadDialog fragment = new UpgradeDownloadDialog();
        return fragment;
    }

    @Override
    public int setUpLayoutId() {
        return R.layout.base_upgrade_download_dialog;
    }

    @Override
    protected void setDialogView(View view, boolean landscape) {
        mProgress = 0;
        mContentView = view.findViewById(R.id.ll_upgrade_download_portrait);
        mContentView.setVisibility(View.VISIBLE);

        mDisposable = new CompositeDisposable();
        mDisposable.add(getSubject(mContentView));

        // The inherited width and height are both set to 240dp.
        mWidth = mHeight = DeviceUtil.dp2px(240);

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Outside touches never close the dialog; it ends only through a success or failure
            // event.
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    private Disposable getSubject(View view) {
        DownloadProgressView progressView = view.findViewById(R.id.upgrade_download_progress);
        return ProgressSubject.getInstance().asObservable()
                .filter(status -> view.getVisibility() == View.VISIBLE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    Log.i(TAG, "getSubject: " + view);
                    Log.i(TAG, "status -> " + status);
                    if (status.isProgress()) {
                        mProgress = status.getProgress();
                        progressView.setProgress(mProgress);
                    } else if (status.isSuccess()) {
                        // Acts only while the dialog is attached and showing.
                        // dismissAllowingStateLoss avoids the state-loss exception that can occur
                        // if the activity's state was already saved.
                        if (getActivity() != null && getDialog().isShowing()) {
                            dismissAllowingStateLoss();
                            getActivity().finish();
                        }
                    } else if (status.isFail()) {
                        ToastUtils.showShort("下载文件失败,请稍后重试");
                        dismiss();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops progress events from reaching views that no longer exist. mDisposable is created
        // in setDialogView, which must have run first.
        mDisposable.dispose();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // Reapplies the stored progress so the bar does not lose its value.
        DownloadProgressView progressView = mContentView.findViewById(R.id.upgrade_download_progress);
        progressView.setProgress(mProgress);
    }

}
