/*
 * Keeps a process-wide stack of weak references to activities: addActivity pushes, popActivity and
 * pop2Activity remove from the top, and currentActivity reads the top entry. Because the
 * references are weak, a listed activity can still be garbage-collected, so lookups may yield
 * null.
 */
package tv.focal.base.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * activity 管理类
 */
public class ActivityManager {
    private Stack<WeakReference<Activity>> mActivitys = new Stack<>();

    private ActivityManager() {}

    public static ActivityManager getManager() {
        return ActivityManagerHolder.INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        mActivitys.push(new WeakReference<Activity>(activity));
    }

    public void popActivity() {
        if (mActivitys.isEmpty()) {
            return;
        }

        mActivitys.pop();
    }

    public Activity currentActivity() {
        if (mActivitys.isEmpty()) {
            return null;
        }

        WeakReference<Activity> weakActivity = mActivitys.peek();
        if (weakActivity == null) {
            return null;
        }

        return weakActivity.get();
    }

    /**
     * Searches from the top for this exact instance and pops every entry above it, leaving it on
     * top. For a stack A, B, C with C on top, passing A leaves only A. If there is no match, the
     * stack is left unchanged.
     */
    public void pop2Activity(Activity activity) {
        if (mActivitys.isEmpty()) {
            return;
        }

        for (int i = mActivitys.size() - 1; i >= 0; i--) {
            if (mActivitys.get(i).get() == activity) {
                while (mActivitys.size() > i + 1) {
                    mActivitys.pop();
                }
                return;
            }
        }
    }

    public void pop2Activity(Class clazz) {
    }

    private static final class ActivityManagerHolder {
        private static final ActivityManager INSTANCE = new ActivityManager();
    }
}
