/*
 * Turns ApkDownloadHandler callbacks into app-wide events and notifications. Progress goes to two
 * subjects, and also to an ongoing notification unless the upgrade is forced. Success posts an
 * event and starts installation at once. Failure shows a notification the user can dismiss, and
 * cancel removes the notification. supportedProgress is set in onStart and read by each later
 * progress update.
 */
package tv.focal.base.upgrade;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;

import tv.focal.base.data.UpgradeDownload;
import tv.focal.base.subject.ProgressSubject;
import tv.focal.base.subject.UpgradeProgressSubject;

public class UpgradeDownloadHandler implements ApkDownloadHandler.OnDownloadListener {
    private Context context;
    private UpgradeNotificationHelper notificationHelper;
    private File apkFile;
    private ProgressDialog progressDialog;
    private boolean supportedProgress = false;
    private boolean isForceUpgrade;

    private transient CancelListener cancelListener;
    private transient boolean isSuspend = false;//是否取消下载

    public UpgradeDownloadHandler(Context context,
                                  boolean isForceUpgrade,
                                  UpgradeNotificationHelper helper,
                                  CancelListener cancelListener) {
        this.context = context;
        this.notificationHelper = helper;
        this.cancelListener = cancelListener;
        this.isForceUpgrade = isForceUpgrade;

    }

    @Override
    public void onStart(boolean supportProgress) {
        this.supportedProgress = supportProgress;
    }

    /**
     * The arguments arrive as ApkDownloadHandler sends them: a whole percent, then the total size
     * divided by 1,024,000.
     */
    @Override
    public void onDownloading(int progress, int downloaded) {
        UpgradeDownload download = new UpgradeDownload(2, downloaded, progress);
        UpgradeProgressSubject.getInstance().post(download);

        ProgressSubject.getInstance().post(progress);
        // Forced upgrades skip the notification, so their progress reaches the UI only through the
        // subjects.
        if(!isForceUpgrade){
            notificationHelper.showNotification(supportedProgress, progress);
        }
    }

    @Override
    public boolean isSuspend() {
        return isSuspend;
    }

    /**
     * Installation starts straight away on success rather than through a tap on the notification.
     */
    @Override
    public void onSuccess(File file) {
        this.apkFile = file;
        UpgradeProgressSubject.getInstance().postSuccess();
        UpgradeUtil.installApk(context, file);
    }

    @Override
    public void onFailure(String message) {
        UpgradeProgressSubject.getInstance().postFail();
        notificationHelper.showErrorNotification(message);
    }

    @Override
    public void onCancel() {
        UpgradeProgressSubject.getInstance().postCancel();
        notificationHelper.cancelNotification();
    }

    @Override
    public void onFinish() {

    }
}
