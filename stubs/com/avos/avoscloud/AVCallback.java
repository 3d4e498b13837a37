/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk / avoscloud-push 4.7.x), which no registry serves:
 * base of all callbacks; results are always handed over later on the main thread, as the SDK does. */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

public abstract class AVCallback<T> {
    private static Handler mainHandler;

    public void internalDone(final T t, final AVException e) {
        synchronized (AVCallback.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                internalDone0(t, e);
            }
        });
    }

    public void internalDone(AVException e) {
        internalDone(null, e);
    }

    protected abstract void internalDone0(T t, AVException e);
}
