/*
 * Scales a camera bitmap and writes it out as a JPEG, creating the target folder when needed, and
 * hands back where the file landed.
 */
package tv.focal.camera.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.focal.base.util.FileUtil;

/**
 * Saves camera pictures.
 */
public class ImageManager {

    /**
     * Scales the bitmap to height x width and saves it as a JPEG of that quality at the path (a
     * new file in the photo directory when null); the saved file's path, or null on failure.
     */
    public static String processImage(int height, int width, String path, Bitmap bitmap, int quality) {
        // createScaledBitmap takes width before height, the reverse of this method's parameters:
        // processImage(1080, 1920, ...) makes a picture 1920 wide and 1080 high.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        File file = path != null ? new File(path)
                : new File(FileUtil.getAppPhotoSavePath(), System.currentTimeMillis() + ".jpg");
        File dir = file.getParentFile();
        // A folder that can't be made surfaces as the IOException below, which gives null.
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
