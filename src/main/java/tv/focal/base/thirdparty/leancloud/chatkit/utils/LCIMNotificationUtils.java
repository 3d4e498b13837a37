/*
 * Tracks the conversation ids currently on screen in a static set, which LCChatKit's message
 * handler checks before notifying, and builds the notification itself. Screens must pair addTag
 * with removeTag, since a tag left in the set keeps its conversation silent until it is removed.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.util.HashSet;
import java.util.Set;

import tv.focal.base.R;

/**
 * 新消息通知。正在显示的会话以其 id 作 tag 登记，这些会话的消息不再通知
 */
public class LCIMNotificationUtils {

    private static final int NOTIFICATION_ID = 0x1c1;
    private static final Set<String> notificationTags = new HashSet<>();

    public static synchronized void addTag(String tag) {
        notificationTags.add(tag);
    }

    public static synchronized void removeTag(String tag) {
        notificationTags.remove(tag);
    }

    public static synchronized boolean isShowNotification(String tag) {
        return !notificationTags.contains(tag);
    }

    /**
     * Each new message replaces the previous notification; tapping it opens the app.
     */
    public static void showNotification(Context context, String title, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.notification_main_channel_id))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the app has no launcher activity; the
        // notification then has no tap action.
        if (intent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it each
            // time.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
