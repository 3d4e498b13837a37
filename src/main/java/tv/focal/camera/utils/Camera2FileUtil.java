/*
 * Rotates a saved photo upright by rewriting its own file, taking the angle from the EXIF
 * orientation tag.
 */
package tv.focal.camera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the photo camera.
 */
public class Camera2FileUtil {

    /**
     * Turns the photo at the path upright by its EXIF orientation, in place; the path, or null
     * when it can't be read or written.
     */
    public static String amendRotatePhoto(String path) {
        int degree;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations turn the image; a missing tag reads as normal, and
            // mirrored orientations also give 0, so those files stay as they are.
            degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return null;
        }
        if (degree == 0) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 or 270 the width and height swap, so a 4000 x 3000 photo comes out 3000 x 4000;
        // the true flag filters the rotated pixels.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Overwrites the source at JPEG quality 100; compress writes no EXIF, so the old tag can't
        // rotate the picture a second time.
        try (FileOutputStream os = new FileOutputStream(path)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (IOException e) {
            return null;
        }
        return path;
    }
}
