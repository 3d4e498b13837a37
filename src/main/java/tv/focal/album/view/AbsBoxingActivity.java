package tv.focal.album.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.media.entity.BaseMedia;

/**
 * Host of the picker: creates the picker fragment and receives the picked media.
 */
public abstract class AbsBoxingActivity extends BaseActivity {

    public static final String EXTRA_SELECTED_MEDIA = "tv.focal.album.selected_media";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<BaseMedia> selected = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_MEDIA);
        onCreateBoxingView(selected == null ? new ArrayList<>() : selected);
    }

    @NonNull
    public abstract AbsBoxingViewFragment onCreateBoxingView(ArrayList<BaseMedia> medias);

    /**
     * Called by the picker fragment with what was picked (null when nothing was).
     */
    public abstract void onBoxingFinish(Intent intent, @Nullable List<BaseMedia> medias);
}
