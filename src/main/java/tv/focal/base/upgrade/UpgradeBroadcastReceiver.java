/*
 * Installs the downloaded file when the install notification is tapped, using the broadcast built
 * in UpgradeNotificationHelper.
 */
package tv.focal.base.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class UpgradeBroadcastReceiver extends BroadcastReceiver {

    public static final String ARGS_APK_FILE = "apkFile";
    public static final String ACTION = ".UpgradeBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The expected action is this package's name plus ACTION, so only the notification's
        // matching intent gets past this check.
        String action = context.getPackageName() + ACTION;

        if (!action.equals(intent.getAction())) {
            return;
        }

        File apkFile = (File) intent.getSerializableExtra(ARGS_APK_FILE);
        if (apkFile == null || !apkFile.exists()) {
            return;
        }

        UpgradeUtil.installApk(context, apkFile);
    }
}
