/*
 * Helpers for the app's self-upgrade: they read the installed package's version, decide whether a
 * server response offers a newer build, parse download response headers, and verify and install a
 * downloaded APK. installApk checks the file's MD5 against the value stored in preferences on an
 * IO thread. On a mismatch it deletes the file, updates a retry counter and window start kept in
 * preferences, and may post a fresh AppVersion to UpgradeSubject2. On a match it opens the system
 * installer on the main thread.
 */
package tv.focal.base.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import tv.focal.base.ContextUtil;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.subject.UpgradeSubject2;
import tv.focal.base.util.Md5Util;
import tv.focal.base.util.PrefUtils;

public class UpgradeUtil {

    /**
     * If the package lookup throws, this returns Integer.MAX_VALUE, so isUpgradable then treats
     * the app as already newest and reports no upgrade.
     */
    public static int getAppVerionCode(@NonNull final Context context) {
        int verionCode = Integer.MAX_VALUE;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verionCode = pkgInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verionCode;
    }

    /**
     * Returns null when the package lookup throws.
     */
    public static String getVersionName(@NonNull final Context context) {
        String versionName = null;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pkgInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 校验
     * @param context
     * @param file
     */
    public static void installApk(Context context, File file) {
        // Emits the stored expected MD5. The filter lets it through only when it equals the file's
        // hash, so the installer is launched only for a matching file.
        Observable.just(PrefUtils.getUpdateAppMd5(context))
                .subscribeOn(Schedulers.io())
                .filter(md5 -> {
                    String generatefileMd5 = Md5Util.generateMd5FromFile(file.getAbsolutePath());
                    boolean result = TextUtils.equals(md5, generatefileMd5);
                    if (!result) {
                        file.delete();
                        // 3次内同时在24个小时
                        if (PrefUtils.getUpgradeAppTime(context) == 0) {
                            PrefUtils.setUpgradeAppTime(context, System.currentTimeMillis());
                        }
                        // A retry is posted only when fewer than 3 failures are counted and the
                        // window is under 24 hours old. Example: the count is 2 at hour 5, so a
                        // retry is posted and the count becomes 3; the next failure posts nothing.
                        if (PrefUtils.getUpgradeAppTryNum(context) < 3 &&
                                (System.currentTimeMillis() - PrefUtils.getUpgradeAppTime(context) < 1000l * 60 * 60 * 24)) {
                            AppVersion appVersion = new AppVersion();
                            UpgradeSubject2.getInstance().post(appVersion);
                        }
                        // This runs after the retry check, so a failure that finds the window
                        // older than 24 hours posts nothing. It resets the count to 0 and restarts
                        // the window, and the count is then raised to 1.
                        if ((System.currentTimeMillis() - PrefUtils.getUpgradeAppTime(context) > 1000l * 60 * 60 * 24)) {
                            PrefUtils.setUpgradeAppTryNum(context, 0);
                            PrefUtils.setUpgradeAppTime(context, System.currentTimeMillis());
                        }
                        // The counter goes up on every mismatch, whether or not a retry was
                        // posted.
                        int upgradeTryNum = PrefUtils.getUpgradeAppTryNum(context);
                        upgradeTryNum++;
                        PrefUtils.setUpgradeAppTryNum(context, upgradeTryNum);
                    }
                    return result;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK is needed because the context passed in may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri data;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            data = Uri.fromFile(file);
                        } else {
                            String authority = context.getApplicationContext().getPackageName() + ".fileprovider";
                            data = FileProvider.getUriForFile(context, authority, file);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        intent.setDataAndType(data, "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Splits on ';' and then on '='. A part counts only when its key is exactly "filename", so "
     * filename=x" with a leading space, or a value holding '=', is skipped. Example:
     * "attachment;filename=\"app.apk\"" gives app.apk once the quotes are stripped.
     */
    public static String getFileNameFromDisposition(String disposition) {
        String fileName = null;
        if (disposition == null) {
            return null;
        }
        String[] temp = disposition.split(";");
        if (temp == null || temp.length == 0) {
            return fileName;
        }
        for (String str1 : temp) {
            if (str1 == null) {
                continue;
            }
            String[] keyVal = str1.split("=");
            if (keyVal != null && keyVal.length == 2) {
                if ("filename".equals(keyVal[0])) {
                    fileName = keyVal[1];
                    break;
                }
            }
        }
        if (fileName != null) {
            fileName = fileName.replace("\"", "");
        }
        return fileName;
    }

    /**
     * Example: "HTTP/1.1 200 OK" gives 200. Null or space-free input gives -1, and a non-numeric
     * second token throws NumberFormatException.
     */
    public static int getResponseCode(String statusLine) {
        if (statusLine == null) {
            return -1;
        }
        String[] codeArry = statusLine.split(" ");
        if (codeArry.length < 2) {
            return -1;
        }
        return Integer.parseInt(codeArry[1]);
    }

    /**
     * True only when the code is 0, the content is non-null and the installed version code is
     * lower than the offered one.
     */
    public static boolean isUpgradable(ApiResp<AppVersion> apiResp) {
        boolean isSuccess = false;
        isSuccess = apiResp.getCode() == 0 && apiResp.getContent() != null;
        return isSuccess && getAppVerionCode(ContextUtil.getContext()) < apiResp.getContent().getVersionCode();
    }
}
