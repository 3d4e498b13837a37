package tv.focal.lib_zxing.activity;

import android.graphics.Bitmap;

/**
 * 二维码解析结果的回调
 */
public class CodeUtils {

    /**
     * 解析二维码结果
     */
    public interface AnalyzeCallback {

        /** A code was read: a grey image of the frame it was read from, and its text. */
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        /** A code was found but could not be read; scanning stops until restart_preview. */
        void onAnalyzeFailed();
    }
}
