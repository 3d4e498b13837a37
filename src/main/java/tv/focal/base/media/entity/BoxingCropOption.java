/*
 * Holds one destination Uri for a crop result, fixed at construction.
 */
package tv.focal.base.media.entity;

import android.net.Uri;

/**
 * Where the cropped image is written.
 */
public class BoxingCropOption {

    private final Uri mDestination;

    public BoxingCropOption(Uri destination) {
        mDestination = destination;
    }

    public Uri getDestination() {
        return mDestination;
    }
}
