/*
 * Keeps the screen size and density in static fields filled by initDisplayOpinion;
 * QRCodeCenterLineView reads screenWidth and treats 0 as not yet set.
 */
package tv.focal.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 二维码扫描的界面参数
 */
public class ZXingLibrary {

    /** Screen size in px and density, as of the last initDisplayOpinion. */
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    /**
     * 初始化尺寸工具类
     */
    public static void initDisplayOpinion(Context context) {
        // A null context keeps the previous values, which are zero before the first call.
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }
}
