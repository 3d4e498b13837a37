/*
 * Tests the welcome screen, which is opened through MobileIntent from a throwaway BaseActivity. A
 * valid channel number binds this device and leaves the screen, and a signed-in user who binds a
 * channel ends on a home playing it. An unknown or stopped number is refused with a toast. A deep
 * link opened earlier through LinkedMeMiddleActivity makes the screen leave by itself with that
 * channel pending. setUp and tearDown clear the sticky link event and the pending channel so no
 * test sees another's link.
 */
package tv.focal.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.type;

import android.content.Intent;
import android.net.Uri;

import backend.FocalBackend;
import io.reactivex.observers.TestObserver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.focal.LinkedMeMiddleActivity;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.user.UserDeviceInfo;
import tv.focal.base.event.EventLinkeMeChannelChanged;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.modules.mobile.MobileIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.profile.Session;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** First run: binding this device to a channel by its number, and a deep link to a channel. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    RxBus2.getDefault().removeStickyEvent(EventLinkeMeChannelChanged.class);
    HomeStateStore.INSTANCE.setPendingChangChannel(null);
  }

  @After
  public void tearDown() {
    HomeActivityTest.closeHome();
    RxBus2.getDefault().removeStickyEvent(EventLinkeMeChannelChanged.class);
    backend.stop();
  }

  private WelcomeActivity welcome() {
    MobileIntent.launchWelcome(Robolectric.buildActivity(BaseActivity.class).setup().get());
    return App.started(WelcomeActivity.class);
  }

  @Test
  public void aChannelNumberBindsThisDeviceAndLeavesForTheHome() {
    backend.home.addChannel("8001", "老街频道");
    WelcomeActivity welcome = welcome();

    type(welcome, R.id.edit_channel_number, "8001");
    click(welcome, R.id.ll_welcome_confirm);
    // The screen finishing is the sign that the backend accepted the number.
    MainLooper.idleUntil("the binding", welcome::isFinishing);

    // Asks the backend which channel this device is now bound to and reads the first result's
    // number.
    TestObserver<FocalResp<UserDeviceInfo>> bound = UserAPI.getChannelNumberByDeviceId().test();
    MainLooper.idleUntil("the device's channel", () -> bound.valueCount() == 1);
    assertEquals("8001", bound.values().get(0).getData().getResult().get(0).getChannelNumber());
  }

  @Test
  public void aSignedInUserWhoBindsAChannelLandsOnAHomePlayingIt() {
    long channel = backend.home.addChannel("8004", "绑定频道");
    backend.play.play(channel, "regular", "http://media.example/8004.mp4");
    Session.signIn(backend, "13800000093");
    // Clears leftover home state so the later channel wait cannot pass on an earlier test's
    // channel.
    HomeActivityTest.resetHome();
    WelcomeActivity welcome = welcome();

    type(welcome, R.id.edit_channel_number, "8004");
    click(welcome, R.id.ll_welcome_confirm);
    // Keeps the home the app started in opened, so that tearDown closes it.
    HomeActivityTest.openedHome();
    HomeActivityTest.waitForChannel(channel);
    assertEquals("http://media.example/8004.mp4", HomeActivityTest.playing());
  }

  @Test
  public void anUnknownOrStoppedChannelIsRefused() {
    backend.home.stopChannel(backend.home.addChannel("8002", "停播频道"));
    WelcomeActivity welcome = welcome();

    // 9999 names no channel, so the answer is the "channel does not exist" toast.
    type(welcome, R.id.edit_channel_number, "9999");
    click(welcome, R.id.ll_welcome_confirm);
    MainLooper.idleUntil("the refusal", () -> App.toast() != null);
    assertEquals(welcome.getString(R.string.app_channel_inexistence), App.toast());

    type(welcome, R.id.edit_channel_number, "8002");
    click(welcome, R.id.ll_welcome_confirm);
    // The wait compares the exact text, because a toast is already there from the first refusal
    // and a non-null check would pass at once.
    MainLooper.idleUntil("the refusal", () -> welcome.getString(R.string.base_enable_channel_false).equals(App.toast()));
    assertFalse(welcome.isFinishing());
  }

  @Test
  public void aDeepLinkToAChannelOpensThatChannel() {
    backend.home.addChannel("8003", "链接频道");
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lkme.example/link?page=channel&channel_number=8003"));
    // The link is opened before the welcome screen starts, so the screen finds a channel already
    // pending.
    Robolectric.buildActivity(LinkedMeMiddleActivity.class, link).setup();

    WelcomeActivity welcome = welcome();
    MainLooper.idleUntil("the linked channel", welcome::isFinishing);
    // The pending channel keeps the number from the link, 8003.
    assertEquals("8003", HomeStateStore.INSTANCE.getPendingChangChannel().getChannelNumber());
    assertTrue(welcome.isFinishing());
  }
}
