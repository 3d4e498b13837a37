/*
 * Implements the crop engine with the uCrop library. onStartCrop() opens uCrop's activity, with
 * the result routed to the given fragment under the request code. onCropFinish() turns that
 * activity result into the output Uri, or null.
 */
package tv.focal.album.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.UCrop;

import java.io.File;

import tv.focal.album.loader.IBoxingCrop;
import tv.focal.base.media.entity.BoxingCropOption;

/**
 * Crops with uCrop: a square crop of the picked image, written to the option's destination.
 */
public class BoxingUCrop implements IBoxingCrop {

    @Override
    public void onStartCrop(Context context, Fragment fragment, @NonNull BoxingCropOption opt, @NonNull String desFilePath, int requestCode) {
        // The path is turned into a file Uri, which is the form uCrop takes as its source.
        Uri source = Uri.fromFile(new File(desFilePath));
        UCrop.Options options = new UCrop.Options();
        // The 1:1 ratio together with disabling free-style cropping locks the crop frame to a
        // square.
        options.withAspectRatio(1, 1);
        options.setFreeStyleCropEnabled(false);
        // uCrop writes the cropped image to opt.getDestination(), and the fragment receives the
        // result in its onActivityResult.
        UCrop.of(source, opt.getDestination())
                .withOptions(options)
                .start(context, fragment, requestCode);
    }

    @Override
    public Uri onCropFinish(int resultCode, Intent data) {
        // A cancelled crop or missing data gives null, and the picker then delivers nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return UCrop.getOutput(data);
    }
}
