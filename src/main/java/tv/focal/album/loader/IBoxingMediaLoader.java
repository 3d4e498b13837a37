package tv.focal.album.loader;

import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * @Description 图片/视频加载
 */
public interface IBoxingMediaLoader {

    /**
     * display with raw image with callback.
     *
     * @param absPath   path
     */
    void displayRaw(@NonNull ImageView imageView, @NonNull String absPath, int w, int h, IBoxingCallback callback);

    /**
     * display thumbnail of image/video
     *
     * @param absPath   path
     */
    void displayThumbnail(@NonNull ImageView imageView, @NonNull String absPath, int width, int height);
}
