/*
 * A process-wide front for the crop engine. Both crop calls are forwarded to the engine set by
 * init(). init() must run before either call, because both dereference the engine without a null
 * check.
 */
package tv.focal.album.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import tv.focal.album.loader.IBoxingCrop;
import tv.focal.base.media.entity.BoxingCropOption;

/**
 * The crop engine of the picker, set by BoxingActivity before a pick.
 */
public class BoxingCrop {

    private static final BoxingCrop INSTANCE = new BoxingCrop();

    /**
     * Stays null until init() runs; a later init() replaces the engine for all callers.
     */
    private IBoxingCrop mCrop;

    public static BoxingCrop getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingCrop crop) {
        mCrop = crop;
    }

    public void onStartCrop(Context context, Fragment fragment, BoxingCropOption opt, String desFilePath, int requestCode) {
        // Starts the engine's crop. The engine later delivers its result to the given fragment
        // under requestCode.
        mCrop.onStartCrop(context, fragment, opt, desFilePath, requestCode);
    }

    public Uri onCropFinish(int resultCode, Intent data) {
        // Returns the engine's reading of an activity result; with BoxingUCrop this is null on
        // cancel or missing data.
        return mCrop.onCropFinish(resultCode, data);
    }
}
