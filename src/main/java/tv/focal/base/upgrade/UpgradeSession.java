/*
 * Downloads the update through the system DownloadManager into the public Downloads folder and
 * installs a copy that is already there. downloadApk reuses an existing file, while reDownLoad
 * always queues a new download. Both check the record and versions and save the expected MD5
 * before asking for storage permission through RxPermissions. The rest runs in the permission
 * callback, so the boolean result means only that the request was started. DownloadManager then
 * shows its own notification and saves the file under the same name.
 */
package tv.focal.base.upgrade;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

import tv.focal.base.R;
import tv.focal.base.util.PrefUtils;
import tv.focal.base.util.permission.RxPermissions;

public class UpgradeSession {


    private long downloadId;

    public UpgradeSession() {
    }

    public boolean downloadApk(FragmentActivity activity, AppVersion appVersion) {
        return downLoad(activity, appVersion, true);
    }


    public boolean reDownLoad(FragmentActivity activity, AppVersion appVersion) {
        return downLoad(activity, appVersion, false);
    }


    /**
     * check selects between reusing a file already present and forcing a new enqueue.
     */
    private boolean downLoad(FragmentActivity activity, AppVersion appVersion, boolean check) {
        if (appVersion == null || TextUtils.isEmpty(appVersion.getApkUrl())) {
            return false;
        }

        // An installed version of 0, or one at or above the offered version, means no download.
        int currentVersion = UpgradeUtil.getAppVerionCode(activity);
        if (currentVersion == 0 || currentVersion >= appVersion.getVersionCode()) {
            return false;
        }

        PrefUtils.setUpdateAppMd5(activity, appVersion.getMD5());
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    // A denied permission ends the flow quietly. true has already been returned to
                    // the caller.
                    if (!granted) {
                        return;
                    }
                    //将APK下载到外部公共存储区Download目录下
                    String name = appVersion.getAppName() + "_" +appVersion.getVersionName() + ".apk";
                    File apkFile = FileUtils.getFileByPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + name);

                    // An existing file is installed without a new download, but only when check is
                    // true.
                    if (apkFile.exists() && check) {
                        UpgradeUtil.installApk(activity, apkFile);
                    } else {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appVersion.getApkUrl()))
                                .setTitle("易起秀")
                                .setDescription(activity.getString(R.string.hint_app_downloading))
                                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
                                .setAllowedOverMetered(true)
                                .setAllowedOverRoaming(true);

                        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        downloadId = downloadManager.enqueue(request);
                    }
                });
        // This runs before the permission result, so true does not mean the download started.
        return true;
    }

}
