/*
 * Starts an update download for a host that is an Activity, a support Fragment or a platform
 * Fragment, using ApkDownloadHandler. downloadApk checks the record and versions, and asks for
 * storage permission when it is missing. The permission result arrives on the host's callback
 * under REQ_UPGRADE, so the caller must call downloadApk again after a grant. downloadApkImpl
 * prepares the directory, saves the expected MD5, shows the first notification and starts the
 * task. It returns true as soon as the task is queued.
 */
package tv.focal.base.upgrade;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.File;

import tv.focal.base.util.PrefUtils;

@Deprecated
public class UpgradeManager {

    private String apkUrl;
    private Object object;
    private CancelListener mCancelListener;
    private boolean isForceUpgrade;

    public static final int REQ_UPGRADE = 110;
    private static final String rational = "请求使用存储卡权限";

    public UpgradeManager(@NonNull Activity object) {
        this.object = object;
    }

    public UpgradeManager(@NonNull Fragment object) {
        this.object = object;
    }

    public UpgradeManager(@NonNull android.app.Fragment object) {
        this.object = object;
    }

    /**
     * Returns false without downloading when the record or URL is missing, the host has no
     * Activity, or the installed version is not older. It also returns false while permission is
     * being requested.
     */
    public boolean downloadApk(AppVersion appVersion) {
        if (appVersion == null || appVersion.getApkUrl() == null || "".equals(appVersion.getApkUrl()))
            return false;

        apkUrl = appVersion.getApkUrl();
        isForceUpgrade = appVersion.isForceUpdate();

        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // A current version of 0 is treated as unknown and stops the download. For example,
        // installed 12 against offered 12 returns false.
        int currentVersion = UpgradeUtil.getAppVerionCode(activity);
        if (currentVersion == 0 || currentVersion >= appVersion.getVersionCode())
            return false;

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // The rationale text is shown only when the system suggests it. The host's permission
        // callback must then re-trigger the download.
        if (!UpgradePermissionUtil.hasPermission(getActivity(), permissions)) {
            UpgradePermissionUtil.requestPermission(object, permissions, rational, REQ_UPGRADE);
            return false;
        } else {
            boolean success = downloadApkImpl(appVersion);
            return success ? true : false;
        }
    }

    private boolean downloadApkImpl(AppVersion appVersion) {
        if (apkUrl == null || "".equals(apkUrl))
            return false;

        // All downloads go into one fixed folder on external storage. A failed mkdirs is only
        // logged, and the task then fails when it opens the file.
        String path2 = Environment.getExternalStorageDirectory().toString() + "/focaltv/download/apk/";
        File file = new File(path2);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception ex) {
                Log.e("Upgrade", ex.getMessage(), ex);
            }

        }

        // The MD5 is saved before downloading, so it can be checked against the file later.
        PrefUtils.setUpdateAppMd5(getActivity(), appVersion.getMD5());
        UpgradeNotificationHelper notificationHelper = new UpgradeNotificationHelper(getActivity(), 1);
        notificationHelper.showNotification("开始下载");

        UpgradeDownloadHandler downloadHandler = new UpgradeDownloadHandler(getActivity(), isForceUpgrade, notificationHelper, mCancelListener);
        ApkDownloadHandler task = new ApkDownloadHandler(apkUrl, file, appVersion, downloadHandler);
        task.execute();
        return true;
    }


    private String getRealUrl(String url){
        if( url == null || "".equals(url))
            return null ;

        return url ;
    }

    /**
     * Resolves the host's Activity. A Fragment not attached to an Activity gives null.
     */
    public Activity getActivity() {
        if (object instanceof Activity) {
            return (Activity) object;
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        }

        return null;
    }
}
