/*
 * Answers two questions for the running code: whether the caller is on the main looper thread, and
 * whether the current process is the app's main process. It finds the current process by scanning
 * ActivityManager's running processes for this pid, then compares that process's name with the
 * package name.
 */
package tv.focal.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Objects;

import tv.focal.base.ContextUtil;

public class ProcessUtil {

    /**
     * myLooper() returns null on a thread that has no Looper, so such a thread gets false.
     */
    public static boolean isMainThred() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean isMainProcess() {
        return TextUtils.equals(ContextUtil.getContext().getApplicationContext().getPackageName(),
                getCurrentProcessName());
    }

    /**
     * Gives an empty string when no running process has this pid, and isMainProcess then returns
     * false. requireNonNull throws if the activity service is not available.
     */
    @NonNull
    public static String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) Objects
                .requireNonNull(ContextUtil.getContext()
                        .getSystemService(Context.ACTIVITY_SERVICE));

        for (ActivityManager.RunningAppProcessInfo processInfo : manager
                .getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }

        return "";
    }

}
