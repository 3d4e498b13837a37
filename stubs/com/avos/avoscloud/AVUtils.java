/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk / avoscloud-push 4.7.x), which no registry serves:
 * the one helper the app calls. */
package com.avos.avoscloud;

public class AVUtils {
    public static boolean isBlankString(String s) {
        return s == null || s.trim().isEmpty();
    }
}
