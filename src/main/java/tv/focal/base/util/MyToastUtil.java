/*
 * Wraps ToastUtils.showShort so that callers can pass messages that may be empty without showing a
 * blank toast.
 */
package tv.focal.base.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Short toasts in the app's toast style (set up on ToastUtils by BaseApplication).
 */
public class MyToastUtil {

    /**
     * Null or empty text shows nothing.
     */
    public static void showShort(String text) {
        // Null and "" are treated alike; whitespace-only text still shows.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtils.showShort(text);
    }
}
