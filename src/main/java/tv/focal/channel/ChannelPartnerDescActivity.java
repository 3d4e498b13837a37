/*
 * Picks which of the partner description panels in the view animator to show, based on the current
 * channel and the login state.
 */
package tv.focal.channel;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewAnimator;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.UserUtil;

public class ChannelPartnerDescActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_partner_desc);
        setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        ViewAnimator viewAnimator = findViewById(R.id.view_animator_partner_desc);
        // Child 0 is shown when there is no current channel or no logged-in user. Child 1 is shown
        // when the logged-in uid equals the channel's owner id, and child 2 for any other
        // logged-in user.
        if (channel != null) {
            if (UserUtil.getInstance().isLogin()) {
                if (UserUtil.getInstance().getUid() == channel.getOwnerId()) {
                    viewAnimator.setDisplayedChild(1);
                } else {
                    viewAnimator.setDisplayedChild(2);
                }
            } else {
                viewAnimator.setDisplayedChild(0);
            }
        } else {
            viewAnimator.setDisplayedChild(0);
        }
    }

    public void onBackClick(View view) {
        finish();
    }
}
