/*
 * Lazily creates a singleton with double-checked locking. The Vibrator is kept in a static field
 * that init must fill before play is called; otherwise play dereferences null. play vibrates once:
 * no delay, 50ms on, no repeat.
 */
package tv.focal.base.util;

import android.content.Context;
import android.os.Vibrator;

import com.alibaba.android.arouter.launcher.ARouter;

public class VibratorUtil {
    private static VibratorUtil instance;
    private static Vibrator mVibrator;

    public static VibratorUtil getInstance() {
        if (null == instance) {
            synchronized (ARouter.class) {
                if (null == instance) {
                    instance = new VibratorUtil();
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void play() {
        long[] pattern = {0, 50};
        // A repeat index of -1 plays the pattern once.
        mVibrator.vibrate(pattern, -1);
    }
}
