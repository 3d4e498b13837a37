/*
 * Video metadata given as strings, parsed to integers once in the constructor, with read-only
 * getters.
 */
package tv.focal.base.domain.oss;

public class VideoConfigInfo {
    int mWidth;
    int mHeight;
    int mRotation;
    int mDuration;
    String mMimeType;

    /**
     * Each numeric argument goes through Integer.parseInt, so null, empty or text like "12.5"
     * throws NumberFormatException and no object is created.
     */
    public VideoConfigInfo(String width, String height, String rotation, String duration, String mimeType) {
        mWidth = Integer.parseInt(width);
        mHeight = Integer.parseInt(height);
        mRotation = Integer.parseInt(rotation);
        mDuration = Integer.parseInt(duration);
        mMimeType = mimeType;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getRotation() {
        return mRotation;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getMimeType() {
        return mMimeType;
    }
}
