/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk / avoscloud-push 4.7.x), which no registry serves:
 * there is no push connection; the settings are kept. */
package com.avos.avoscloud;

import android.content.Context;

public class PushService {
    static boolean autoWakeUp;
    static String defaultChannelId;

    public static void setAutoWakeUp(boolean wakeUp) {
        autoWakeUp = wakeUp;
    }

    public static void setDefaultChannelId(Context context, String channelId) {
        defaultChannelId = channelId;
    }
}
