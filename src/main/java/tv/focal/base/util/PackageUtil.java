/*
 * Reads the version name and code from this app's PackageInfo, plus the ANDROID_ID and the screen
 * size class, all through the context held by ContextUtil. The two version getters share
 * getPackageInfo and fall back to "" and 0 when the package can't be looked up.
 */
package tv.focal.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;

import tv.focal.base.ContextUtil;

/**
 * Facts about this install and device, read from the application context.
 */
public class PackageUtil {

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The device's ANDROID_ID, "" when the system has none.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String id = Settings.Secure.getString(ContextUtil.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * True on large and extra-large screens (tablets).
     */
    public static boolean isTable() {
        // Masking screenLayout keeps only its size bits. The size constants rise from small to
        // xlarge, so >= LARGE accepts both large and xlarge screens.
        int size = ContextUtil.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static PackageInfo getPackageInfo() {
        Context context = ContextUtil.getContext();
        try {
            // Flags 0 requests the basic PackageInfo, which already includes versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
