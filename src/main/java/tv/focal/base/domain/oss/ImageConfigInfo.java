/*
 * A plain holder for a width and a height, set once in the constructor.
 */
package tv.focal.base.domain.oss;

/**
 * Pixel size of a local image.
 */
public class ImageConfigInfo {
    /**
     * These fields are package-private, so other classes in this package can change them after
     * construction.
     */
    int mWidth;
    int mHeight;

    public ImageConfigInfo(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
