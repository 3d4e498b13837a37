/*
 * Opens a screen that shows MyChannelsFragment in the shared fragment container layout. The static
 * start method is the entry point, and onCreate adds the fragment only on a first creation.
 */
package tv.focal.profile.ui.my_channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import tv.focal.base.component.BaseActivity;
import tv.focal.profile.R;
import tv.focal.profile.fragment.MyChannelsFragment;

/**
 * Hosts MyChannelsFragment, the list of the signed-in user's own channels.
 */
public class MyChannelActivity extends BaseActivity {

    /**
     * Sets no new-task flag, so callers pass an Activity context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyChannelActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // After a recreation the fragment manager has already restored the fragment, so replacing
        // it again would rebuild it and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, MyChannelsFragment.newInstance(), MyChannelsFragment.TAG)
                    .commit();
        }
    }
}
