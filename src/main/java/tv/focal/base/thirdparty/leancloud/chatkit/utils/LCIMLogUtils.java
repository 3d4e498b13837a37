/*
 * Logs a throwable with its stack trace under one fixed tag and ignores null; String.valueOf turns
 * a null message into the text "null".
 */
package tv.focal.base.thirdparty.leancloud.chatkit.utils;

import android.util.Log;

public class LCIMLogUtils {
    private static final String TAG = "LCChatKit";

    public static void logException(Throwable e) {
        if (e != null) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }
}
