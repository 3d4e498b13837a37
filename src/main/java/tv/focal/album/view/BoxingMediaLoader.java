/*
 * Loads picker images into views through the app's Glide API, using one shared instance. Both
 * methods return once the Glide request has been started, and the loading itself happens later.
 */
package tv.focal.album.view;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import tv.focal.album.loader.IBoxingCallback;
import tv.focal.album.loader.IBoxingMediaLoader;
import tv.focal.base.thirdparty.GlideApp;

/**
 * Shows images and video frames of the picker with Glide.
 */
public class BoxingMediaLoader implements IBoxingMediaLoader {

    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public void displayRaw(@NonNull ImageView imageView, @NonNull String absPath, int w, int h, IBoxingCallback callback) {
        // The w and h arguments have no effect here; the image is loaded at whatever size Glide
        // picks for the view.
        GlideApp.with(imageView).load(absPath).into(imageView);
        if (callback != null) {
            // onSuccess() runs right after the request is started, on the calling thread, before
            // the image has finished loading.
            callback.onSuccess();
        }
    }

    @Override
    public void displayThumbnail(@NonNull ImageView imageView, @NonNull String absPath, int width, int height) {
        // The override applies only when both sizes are positive. The grid passes 0 and 0, which
        // takes the else branch, so the image is centre-cropped at Glide's own size.
        if (width > 0 && height > 0) {
            GlideApp.with(imageView).load(absPath).override(width, height).centerCrop().into(imageView);
        } else {
            GlideApp.with(imageView).load(absPath).centerCrop().into(imageView);
        }
    }
}
