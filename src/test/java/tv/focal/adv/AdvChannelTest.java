/*
 * Tests the ad pages' way to a channel, which hands the chosen channel to the home screen as a
 * sticky EventChangeChannel. The tests read that event back with channelHandedToHome. The ad home
 * is built through AdvTesting for a newly signed-in user. The sticky events are cleared in setUp
 * and tearDown, so one test's channel can't satisfy another test's wait.
 */
package tv.focal.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import backend.FocalBackend;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import tv.focal.LinkedMeMiddleActivity;
import tv.focal.adv.activity.AdvActivity;
import tv.focal.adv.activity.AdvGameModuleActivity;
import tv.focal.base.event.EventLinkeMeChannelChanged;
import tv.focal.base.thirdparty.rxbus.EventChangeChannel;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.base.util.UserUtil;
import tv.focal.profile.Session;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** The game module page, "go to the ad channel" from the ad pages, a link to a channel at the ad home. */
@RunWith(RobolectricTestRunner.class)
public class AdvChannelTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    // A channel left by an earlier test would make the first wait pass at once.
    RxBus2.getDefault().removeStickyEvent(EventChangeChannel.class);
    RxBus2.getDefault().removeStickyEvent(EventLinkeMeChannelChanged.class);
  }

  @After
  public void tearDown() {
    // the link is sticky: the ad homes of later tests would take it up
    RxBus2.getDefault().removeStickyEvent(EventLinkeMeChannelChanged.class);
    backend.stop();
  }

  /**
   * Subscribes and disposes at once, so only an event already stored as sticky is seen; gives null
   * when there is none.
   */
  private static EventChangeChannel channelHandedToHome() {
    EventChangeChannel[] event = {null};
    RxBus2.getDefault().toObservableSticky(EventChangeChannel.class).subscribe(e -> event[0] = e).dispose();
    return event[0];
  }

  @Test
  public void theGameModulePageShowsTheNoticesAndGoesToTheAdChannelAtHome() {
    // The scrolling notice text is read back on the game page, and the showcase channel is where
    // "go to the ad channel" leads.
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
    // The sticky event carries the backend's id for the showcase channel, and the home route is
    // started to take it up.
    assertEquals(channel, channelHandedToHome().newChannel.getId());
    Session.assertRouteStarted("/home/act/home");
  }

  @Test
  public void aBlacklistedAdChannelIsNotOpened() {
    long channel = backend.channels.addChannel("广告秀", backend.users.addUser("13800000804", "x"), 22.5, 113.9, "");
    backend.adv.addShowcaseChannel(channel);
    AdvActivity home = AdvTesting.adHome(backend, "13800000803");
    // Blacklisted after the home has opened, so the block comes from the lookup made on the click.
    backend.profile.blacklist(UserUtil.getInstance().getUid(), channel);

    App.click(home, R.id.textNavigateToAdvChannel);
    MainLooper.idleUntil("the blacklist notice", () -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().isShowing());
    // No channel is handed on while the notice shows.
    assertNull(channelHandedToHome());
  }

  @Test
  public void aLinkToAChannelTheBackendDoesNotKnowLeavesTheAdHomeOpen() {
    AdvActivity home = AdvTesting.adHome(backend, "13800000805");
    // The request count is taken before the link, so the wait below ends at the first request the
    // link causes.
    int asked = backend.requestCount();
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lkme.example/link?page=channel&channel_number=9999"));
    // crashesDuring collects what was thrown while the link was handled; an empty list means the
    // unknown channel number caused no crash.
    assertEquals(Collections.emptyList(), App.crashesDuring(() -> {
      Robolectric.buildActivity(LinkedMeMiddleActivity.class, link).setup();
      MainLooper.idleUntil("the linked channel looked up", () -> backend.requestCount() > asked);
    }));
    // The ad home stays open after the lookup fails.
    assertFalse(home.isFinishing());
  }
}
