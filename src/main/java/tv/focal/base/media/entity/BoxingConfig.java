/*
 * Built with a fixed mode, then set up through chained with calls that each change one field and
 * return the same object. Until they are set, the crop option is null and the placeholder is 0.
 */
package tv.focal.base.media.entity;

/**
 * What the picker picks (one image or a video), the crop to apply and the placeholder drawable of
 * the media tiles.
 */
public class BoxingConfig {

    public enum Mode {
        SINGLE_IMG, VIDEO
    }

    private final Mode mMode;
    private BoxingCropOption mCropOption;
    private int mMediaPlaceHolderRes;

    public BoxingConfig(Mode mode) {
        mMode = mode;
    }

    public BoxingConfig withCropOption(BoxingCropOption cropOption) {
        mCropOption = cropOption;
        return this;
    }

    public BoxingConfig withMediaPlaceHolderRes(int mediaPlaceHolderRes) {
        mMediaPlaceHolderRes = mediaPlaceHolderRes;
        return this;
    }

    public Mode getMode() {
        return mMode;
    }

    public BoxingCropOption getCropOption() {
        return mCropOption;
    }

    public int getMediaPlaceHolderRes() {
        return mMediaPlaceHolderRes;
    }
}
