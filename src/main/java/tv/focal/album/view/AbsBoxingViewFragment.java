/*
 * Lists media, passes a picked item through an optional crop, and delivers the result to the host.
 * loadMedias() queries the media store once, using the mode from the shared Boxing config.
 * onPick() either starts the crop engine with this fragment as the result target or calls
 * onFinish() at once. When the crop activity returns, onActivityResult() wraps the cropped file as
 * a new image and also calls onFinish(). Boxing.of() and BoxingCrop.init() must have run before a
 * pick, because both are read here.
 */
package tv.focal.album.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.focal.base.component.BaseFragment;
import tv.focal.base.media.entity.BaseMedia;
import tv.focal.base.media.entity.BoxingConfig;
import tv.focal.base.media.entity.BoxingCropOption;
import tv.focal.base.media.entity.ImageMedia;
import tv.focal.base.media.entity.VideoMedia;

/**
 * The picker: lists the device's images or videos (by the config's mode) through the content
 * resolver, newest first, and hands the picked one to the host activity, through the crop engine
 * when the config asks for a crop.
 */
public abstract class AbsBoxingViewFragment extends BaseFragment {

    /**
     * Key under which setSelectedBundle() stores the selection in the fragment arguments.
     */
    private static final String EXTRA_SELECTED = "tv.focal.album.selected";
    /**
     * Passed to the crop engine and matched in onActivityResult() to recognise the crop's answer.
     */
    public static final int REQUEST_CROP = 9086;

    /**
     * Replaces any existing arguments and returns this, so it can be chained after construction.
     * Fragment.setArguments throws once the fragment's state has been saved, so call this before
     * the fragment is added.
     */
    public AbsBoxingViewFragment setSelectedBundle(ArrayList<BaseMedia> selectedMedias) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_SELECTED, selectedMedias);
        setArguments(bundle);
        return this;
    }

    protected BoxingConfig getBoxingConfig() {
        // Reads the process-wide config set by Boxing.of(); it is null until that has been called.
        return Boxing.get().getConfig();
    }

    /**
     * Images or videos of the external media store; an empty list when the store answers nothing.
     */
    protected List<BaseMedia> loadMedias() {
        // A null config or any mode other than VIDEO selects images.
        boolean video = getBoxingConfig() != null && getBoxingConfig().getMode() == BoxingConfig.Mode.VIDEO;
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE};
        List<BaseMedia> medias = new ArrayList<>();
        ContentResolver resolver = requireContext().getContentResolver();
        // Sorting by DATE_MODIFIED descending puts the newest items first, and the grid shows them
        // in that order.
        Cursor cursor = resolver.query(uri, columns, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " desc");
        if (cursor == null) {
            // A null cursor gives an immutable empty list, so callers must not add to the result.
            return Collections.emptyList();
        }
        try {
            while (cursor.moveToNext()) {
                // The id and path are read as strings whatever their column type. getColumnIndex
                // gives -1 for a column the provider lacks.
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                BaseMedia media = video ? new VideoMedia(id, path) : new ImageMedia(id, path);
                // The size is stored as the column's string form, not as a number.
                media.setSize(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
                medias.add(media);
            }
        } finally {
            // The cursor is closed even when building a media object throws.
            cursor.close();
        }
        return medias;
    }

    /**
     * A picked media: cropped first when the config has a crop option, else handed on.
     */
    protected void onPick(BaseMedia media) {
        BoxingCropOption cropOption = getBoxingConfig() == null ? null : getBoxingConfig().getCropOption();
        // Only images are cropped; a picked video always skips the crop and goes straight to
        // onFinish().
        if (cropOption != null && media instanceof ImageMedia) {
            // This fragment is passed as the target, so the crop result arrives in
            // onActivityResult() below with REQUEST_CROP.
            BoxingCrop.getInstance().onStartCrop(getActivity(), this, cropOption, media.getPath(), REQUEST_CROP);
            return;
        }
        List<BaseMedia> medias = new ArrayList<>();
        medias.add(media);
        // A single pick is wrapped as a one-element list, because the host's callback takes a
        // list.
        onFinish(medias);
    }

    protected void onFinish(List<BaseMedia> medias) {
        // If the hosting activity is not an AbsBoxingActivity, the pick is silently dropped.
        if (getActivity() instanceof AbsBoxingActivity) {
            ((AbsBoxingActivity) getActivity()).onBoxingFinish(new Intent(), medias);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes pass through untouched after the super call.
        if (requestCode != REQUEST_CROP) {
            return;
        }
        Uri output = BoxingCrop.getInstance().onCropFinish(resultCode, data);
        // A null output, such as a cancelled crop, delivers nothing and leaves the picker open.
        if (output != null) {
            List<BaseMedia> medias = new ArrayList<>();
            // The cropped file has no media store id, so the current time in milliseconds serves
            // as its id, and the path is taken from the output Uri.
            medias.add(new ImageMedia(String.valueOf(System.currentTimeMillis()), output.getPath()));
            onFinish(medias);
        }
    }
}
