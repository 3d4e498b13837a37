/* Stand-in for UMeng share (com.umeng.umsdk:share-core / share-wx, common), which no registry serves:
 * keeps the app key and channel it is given; sends no statistics. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static boolean logEnabled;

    /**
     * Only keeps the key and channel and ignores the other arguments, unlike UMeng's init, which
     * starts the SDK.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
