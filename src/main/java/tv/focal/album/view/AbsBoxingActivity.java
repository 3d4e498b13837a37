/*
 * Base for the activity that hosts the picker fragment. On creation it asks the subclass to build
 * the fragment, passing an empty selection. The fragment later reports the result back through
 * onBoxingFinish, which the subclass implements.
 */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // nothing is picked yet
        onCreateBoxingView(new ArrayList<>());
    }

    /**
     * Subclasses build and return the picker fragment here. The list they receive is the current
     * selection, and onCreate always passes an empty one.
     */
    @NonNull
    public abstract AbsBoxingViewFragment onCreateBoxingView(ArrayList<BaseMedia> medias);

    /**
     * Called by the picker fragment with what was picked (null when nothing was).
     */
    public abstract void onBoxingFinish(Intent intent, @Nullable List<BaseMedia> medias);
}
