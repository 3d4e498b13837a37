/*
 * Helpers for Android display size, screen-unit conversion, navigation bar detection, TV mode,
 * network state and mobile-number checks. initDeviceRect must run first: it stores the context
 * that getNavigationBarHeight and the px/dp/sp converters read, and fills the static screen-size
 * fields once. The converters read the density from that context's resources on every call, not
 * from the cached fields. The other checks take their own Context or Activity and share no state.
 */
package tv.focal.base.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.orhanobut.logger.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getName();
    /**
     * Screen size in dp: pixel size divided by density and truncated. Stays 0 until initDeviceRect
     * has run.
     */
    public static int sScreenWidth;
    public static int sScreenHeight;
    /**
     * Raw pixel size of the default display, as reported by getMetrics.
     */
    public static int sScreenWidthPx;
    public static int sScreenHeightPx;
    /**
     * Replaced on every initDeviceRect call, even when the sizes are already cached; the methods
     * that read it need that call to have happened first.
     */
    private static Context sApplicationContext;


    /**
     * 初始化设备逻辑分辨率
     */
    public static void initDeviceRect(Context context) {
        sApplicationContext = context;

        // Sizes are measured only once; later calls only refresh the stored context.
        if (sScreenWidth != 0 && sScreenHeight != 0) {
            return;
        }

        WindowManager wm = (WindowManager) sApplicationContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        sScreenWidthPx = metrics.widthPixels;
        sScreenHeightPx = metrics.heightPixels;

        float density = metrics.density;
        int densityDpi = metrics.densityDpi;

        // Truncating division, e.g. 1080 px at density 3.0 gives 360 dp, and 1080 px at 2.75 gives
        // 392 dp.
        sScreenWidth = (int) (sScreenWidthPx / density);
        sScreenHeight = (int) (sScreenHeightPx / density);

        Logger.e("屏幕宽度（像素）：" + sScreenWidthPx);
        Logger.e("屏幕高度（像素）：" + sScreenHeightPx);
        Logger.e("屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Logger.e("屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        Logger.e("屏幕宽度（dp）：" + sScreenWidth);
        Logger.e("屏幕高度（dp）：" + sScreenHeight);
    }


    /**
     * Reads sApplicationContext, so initDeviceRect must have run; returns the platform dimen in
     * pixels, whether or not a bar is shown.
     */
    public static int getNavigationBarHeight() {
        Resources resources = sApplicationContext.getResources();
        // getIdentifier returns 0 when the system has no such dimen, which leads to the 0 result.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //获取NavigationBar的高度
            int height = resources.getDimensionPixelSize(resourceId);
            return height;
        }
        return 0;
    }

    /**
     * 获得当前设备的 sdk版本
     *
     * @return sdk版本
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 判断是否运行在电视设备上
     */
    public static boolean isTvDevice(Context context) {
        // True only when the UI mode type is television, e.g. when running on a TV box.
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Logger.d(TAG + " Running on a TV Device");
            return true;
        } else {
            Logger.d(TAG + " Running on a non-TV Device");
            return false;
        }
    }

    /**
     * 是否为Wifi连接
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network (no connection) yields false rather than an exception.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络判断
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // Needs both isConnected and the CONNECTED state; a null active network falls through
            // to false.
            if (activeNetInfo != null && activeNetInfo.isConnected()
                    && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }


    /**
     * Compares the full display height from getRealMetrics with the usable height from getSize.
     * The result is true only when their difference equals the nonzero navigation_bar_height
     * dimen, e.g. real 2340, usable 2214, dimen 126. Only heights are compared.
     */
    @TargetApi(17)
    public static boolean hasNavigationBar(Activity ctx) {
        Point size = new Point();
        Point realSize = new Point();


        DisplayMetrics metrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        realSize.x = metrics.widthPixels;
        realSize.y = metrics.heightPixels;


        ctx.getWindowManager().getDefaultDisplay().getSize(size);

        if (realSize.y != size.y) {
            int difference = realSize.y - size.y;
            int navBarHeight = 0;
            Resources resources = ctx.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navBarHeight = resources.getDimensionPixelSize(resourceId);
            }
            if (navBarHeight != 0 && difference == navBarHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断手机号码是否合法
     */
    public static boolean isMobileNumber(String mobileNumber) {

        if (TextUtils.isEmpty(mobileNumber)) {
            return false;
        }
        // Accepts exactly eleven characters: a three-character prefix from the listed groups, then
        // eight digits. The 15 group accepts any third character except 4. Null or empty input
        // returns false before matching.
        Pattern p = Pattern.compile("^((13[0-9])" +
                "|(14[5,7,9])" +
                "|(15[^4])" +
                "|(16[6])" +
                "|(19[8-9])" +
                "|(18[0-9])" +
                "|(17[0,1,2,3,5,6,7,8]))\\d{8}$");
        Matcher m = p.matcher(mobileNumber);
        return m.matches();

    }

    /**
     * dp转px
     */
    public static int dp2px(int dpValue) {
        Context context = sApplicationContext;
        // Returns 0 instead of failing when initDeviceRect has not stored a context.
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }

    /**
     * 根据手机的分辨率dip 的单位. 从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue) {
        final float density = sApplicationContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds non-negative values, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5, truncated to 28. There is no null-context guard here.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Same as the int overload but takes fractional dp, e.g. 1.5 dp at density 3.0 rounds to 5.
     */
    public static int dp2px(float dip) {
        Context context = sApplicationContext;
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dip * scale);
    }

    /**
     * sp转px
     */
    public static int sp2px(float dpValue) {
        Context context = sApplicationContext;
        if (context == null) {
            return 0;
        }
        // scaledDensity includes the user's font-size setting, so results grow when system text is
        // enlarged.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return Math.round(dpValue * scale);
    }

    public static int px2dp(int pxValue) {
        final float scale = sApplicationContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp, e.g. 100 px at density 3.0 gives 33.33 + 0.5, truncated to 33.
        return (int) (pxValue / scale + 0.5f);
    }


    public static int px2sp(float pxValue) {
        // Inverse of sp2px using scaledDensity, rounded the same way as px2dp.
        final float fontScale = sApplicationContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

}
