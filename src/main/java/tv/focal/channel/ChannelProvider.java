/*
 * Exposes channel features to other modules as an ARouter service; its action opens the channel
 * share dialog on a given activity.
 */
package tv.focal.channel;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.focal.base.modules.channel.IChannelProvider;

@Route(path = "/channel/service")
public class ChannelProvider implements IChannelProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void showShareDialog(FragmentActivity activity) {
        // Delegates to the static helper so the dialog is hosted by the caller's fragment manager.
        ChannelDetailActivity.showSocialSharingDialog(activity.getSupportFragmentManager());
    }
}
