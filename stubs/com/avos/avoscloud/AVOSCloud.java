/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk / avoscloud-push 4.7.x), which no registry serves:
 * keeps the region choice and the application context (used to persist the installation id). */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    static Context applicationContext;
    static String appId;
    static String appKey;
    static boolean useCN;

    public static void useAVCloudCN() {
        useCN = true;
    }

    /**
     * Only stored, where the SDK uses them to reach its servers.
     */
    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context.getApplicationContext();
        appId = applicationId;
        appKey = clientKey;
    }
}
