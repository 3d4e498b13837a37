/*
 * Builds image URLs by appending a resize/quality processing query to a base URL, and writes a
 * bitmap to a JPEG file, then asks the media scanner to index it. Sizes passed as dimension
 * resource ids are converted to whole pixels; getResizedImagePix takes raw pixels.
 */
package tv.focal.base.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.DimenRes;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.focal.base.ContextUtil;

public class ImageUtil {
    /**
     * Subfolder appended to the caller's base path; the file name is the current time in
     * milliseconds plus ".jpg".
     */
    public static String CAPTURE_PATH = "/focaltv/capture/";
    public static final String OSS_IMAGE_CONVERT = "?x-oss-process=image/resize,w_%d,h_%d/quality,q_%d";

    public static String getCompressImageByHeight(String url, @DimenRes int height) {
        // getDimension returns pixels for the current density and is truncated, e.g. 120.75 px
        // becomes 120.
        int dimensionPixelSize = (int) ContextUtil.getResources().getDimension(height);

        return url + "?x-oss-process=image/resize,h_" + dimensionPixelSize;
    }

    public static String getResizedImage(String url, @DimenRes int width, @DimenRes int height, int quality) {
        int dimensionPixelSizeWidth = (int) ContextUtil.getResources().getDimension(width);
        int dimensionPixelSizeHeight = (int) ContextUtil.getResources().getDimension(height);
        // With 300, 200 and 80 this yields "?x-oss-process=image/resize,w_300,h_200/quality,q_80"
        // after the url.
        String processSuffix = String.format(OSS_IMAGE_CONVERT, dimensionPixelSizeWidth, dimensionPixelSizeHeight, quality);
        return url + processSuffix;
    }

    public static String getResizedImagePix(String url, int width, int height, int quality) {
        String processSuffix = String.format(OSS_IMAGE_CONVERT, width, height, quality);

        return url + processSuffix;
    }


    /**
     * 保存图片到读取到相册中
     */
    public static boolean saveImageToGallery(Bitmap bmp, String capturePath) {
        // 保存图片
        File file = new File(capturePath + CAPTURE_PATH, System.currentTimeMillis() + ".jpg");
        // A failed create only shows a toast and carries on; if opening the stream then fails, the
        // catch returns false.
        if (!FileUtils.createOrExistsFile(file)) {
            ToastUtils.showShort("保存失败,请检查内存是否足够或者有没有打开存储权限");
        }
        FileOutputStream fos;
        boolean result;
        try {
            fos = new FileOutputStream(file);
            // JPEG at quality 60; the result is false when the bitmap could not be encoded.
            result = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();

            // 通知图库更新
            Uri uri = Uri.fromFile(file);
            // The scan broadcast is sent even when compress returned false.
            ContextUtil.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (result) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

}
