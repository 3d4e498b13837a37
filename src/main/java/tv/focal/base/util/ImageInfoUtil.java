/*
 * Measures an image's dimensions by decoding only the header of its file.
 */
package tv.focal.base.util;

import android.graphics.BitmapFactory;

import tv.focal.base.domain.oss.ImageConfigInfo;

/**
 * Reads an image file's size from its header, without decoding the pixels.
 */
public class ImageInfoUtil {

    /**
     * Width and height in pixels as stored in the file; both are -1 when the file can't be read
     * as an image.
     */
    public static ImageConfigInfo getImageInfo(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new ImageConfigInfo(options.outWidth, options.outHeight);
    }
}
