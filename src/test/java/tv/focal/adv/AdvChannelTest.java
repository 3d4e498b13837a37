package tv.focal.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;
import backend.FocalBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import tv.focal.adv.activity.AdvActivity;
import tv.focal.adv.activity.AdvGameModuleActivity;
import tv.focal.base.thirdparty.rxbus.EventChangeChannel;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.base.util.UserUtil;
import tv.focal.profile.Session;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** A16 the game module page, A17 "go to the ad channel" from the ad pages. */
@RunWith(RobolectricTestRunner.class)
public class AdvChannelTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    RxBus2.getDefault().removeStickyEvent(EventChangeChannel.class);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private static EventChangeChannel channelHandedToHome() {
    EventChangeChannel[] event = {null};
    RxBus2.getDefault().toObservableSticky(EventChangeChannel.class).subscribe(e -> event[0] = e).dispose();
    return event[0];
  }

  @Test
  public void theGameModulePageShowsTheNoticesAndGoesToTheAdChannelAtHome() {
    backend.adv.addBenefitBroadcast("王先生的屏幕本月收益120元");
    long channel = backend.channels.addChannel("广告秀", backend.users.addUser("13800000802", "x"), 22.5, 113.9, "");
    backend.adv.addShowcaseChannel(channel);
    AdvActivity home = AdvTesting.adHome(backend, "13800000801");

    App.click(home, R.id.gameModuleEntry);
    AdvGameModuleActivity game = App.started(AdvGameModuleActivity.class);
    TextView notices = (TextView) App.view(game, R.id.textScrollingMessage);
    MainLooper.idleUntil("the notices", () -> notices.getText().toString().equals("王先生的屏幕本月收益120元"));

    App.click(game, R.id.textNavigateToAdvChannel);
    MainLooper.idleUntil("the channel", () -> channelHandedToHome() != null);
    assertEquals(channel, channelHandedToHome().newChannel.getId());
    Session.assertRouteStarted("/home/act/home");
  }

  @Test
  public void aBlacklistedAdChannelIsNotOpened() {
    long channel = backend.channels.addChannel("广告秀", backend.users.addUser("13800000804", "x"), 22.5, 113.9, "");
    backend.adv.addShowcaseChannel(channel);
    AdvActivity home = AdvTesting.adHome(backend, "13800000803");
    backend.profile.blacklist(UserUtil.getInstance().getUid(), channel);

    App.click(home, R.id.textNavigateToAdvChannel);
    MainLooper.idleUntil("the blacklist notice", () -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().isShowing());
    assertNull(channelHandedToHome());
  }
}
