/*
 * Builds and posts the update notifications. All four variants use the same notifyId, so each call
 * replaces the notification shown before. Text and progress variants are marked ongoing and
 * no-clear so the user cannot swipe them away during a download. The error variant clears those
 * flags so it can be dismissed. The File variant attaches a broadcast that
 * UpgradeBroadcastReceiver turns into an install. cancelNotification removes whichever variant is
 * currently shown.
 */
package tv.focal.base.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.io.File;

import tv.focal.base.ContextUtil;
import tv.focal.base.R;

public class UpgradeNotificationHelper {

    private Context context;
    private int notifyId;

    public UpgradeNotificationHelper(Context context, int notifyId) {
        this.context = context;
        this.notifyId = notifyId;
    }

    /**
     * Plain status text, such as the start message UpgradeManager shows.
     */
    void showNotification(String text) {
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.scan_light)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(false)
                .build();

        // FLAG_ONGOING_EVENT and FLAG_NO_CLEAR are added after build, which overrides
        // setAutoCancel(false) being the only persistence setting.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(notifyId, notification);
    }

    void showNotification(File apkFile) {
        // The action must match the one UpgradeBroadcastReceiver builds, the package name plus its
        // ACTION suffix, or the tap is ignored.
        Intent intent = new Intent(ContextUtil.getContext().getPackageName() + ".UpgradeBroadcastReceiver");
        intent.putExtra(UpgradeBroadcastReceiver.ARGS_APK_FILE, apkFile);

        // FLAG_UPDATE_CURRENT with request code 0 reuses the same PendingIntent and swaps in the
        // newest file extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.scan_light)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("点击安装")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(notifyId, notification);
    }

    void showErrorNotification(String text) {
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.scan_light)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .build();

        // The ongoing flags are removed so the user can dismiss the error.
        notification.flags &= ~(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(notifyId, notification);
    }

    /**
     * A bar with a maximum of 100. It becomes indeterminate when the content length was unknown,
     * in which case progress is ignored.
     */
    void showNotification(boolean supportedProgress, int progress) {
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.scan_light)
                .setContentTitle(context.getString(R.string.app_name))
                .setProgress(100, progress, !supportedProgress)
                .setAutoCancel(false)
                .build();

        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(notifyId, notification);
    }

    /**
     * Removes whichever notification variant currently uses notifyId.
     */
    void cancelNotification() {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        manager.cancel(notifyId);
    }
}
