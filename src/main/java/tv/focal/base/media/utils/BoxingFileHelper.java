/*
 * Finds or creates the folder where the media picker writes its files.
 */
package tv.focal.base.media.utils;

import android.content.Context;

import java.io.File;

/**
 * Files of the media picker.
 */
public class BoxingFileHelper {

    /**
     * The directory for cropped images, "boxing" in the app's cache, created if needed; null when
     * it can't be created.
     */
    public static String getFileDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache is used instead.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, "boxing");
        // mkdirs returns false for a folder that already exists, so checking isDirectory first
        // keeps an existing folder from counting as a failure.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
