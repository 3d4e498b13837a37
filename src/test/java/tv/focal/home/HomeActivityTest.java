/*
 * Tests open the channel home the way the ad home does, and they hold the helpers that the other
 * home tests import statically. homeOn clears leftover store state and makes the channel the ad
 * page's showcase. It then clicks the ad page's "go to channel", keeps the resulting HomeActivity
 * controller in the static opened field, and waits until the store reports that channel with a
 * play URL. waitFor advances the main looper in 100 ms steps until a condition holds. tearDown
 * calls closeHome before stopping the backend, which ends the opened home and clears its sticky
 * channel event, so each test starts with no home listening.
 */
package tv.focal.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.profile.Session.signIn;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import java.time.Duration;
import java.time.YearMonth;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import tv.focal.LinkedMeMiddleActivity;
import tv.focal.adv.activity.AdvActivity;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.socket.PlayCtrlData;
import tv.focal.base.event.EventLinkeMeChannelChanged;
import tv.focal.base.modules.adv.AdvModule;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.thirdparty.rxbus.EventChangeChannel;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.base.util.UserUtil;
import tv.focal.home.bridge.ContentItemManager;
import tv.focal.home.bridge.HomeSessionBridge;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** The channel home as the ad home opens it: what plays, swiping channels, the play-control socket. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
  /**
   * A new fake backend for each test, started before the app is reset and stopped only after the
   * home is closed.
   */
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
  }

  @After
  public void tearDown() {
    // The link test posts this event through LinkedMeMiddleActivity; it stays on the bus after the
    // test, so it is removed here to keep it from reaching the next test's screens.
    RxBus2.getDefault().removeStickyEvent(EventLinkeMeChannelChanged.class);
    closeHome();
    backend.stop();
  }

  /** The home that a test opened; closed after it, so that it no longer listens, with the channel it posted. */
  public static ActivityController<HomeActivity> opened;

  /**
   * Ends the home only when one is open, but always clears the channel event, so TryItFreeTest can
   * call it in mid-test and then open a new home.
   */
  public static void closeHome() {
    if (opened != null) {
      // Drives the lifecycle down in order; setting opened to null afterwards keeps a second call
      // from destroying the same activity again.
      opened.pause().stop().destroy();
      opened = null;
    }
    RxBus2.getDefault().removeStickyEvent(EventChangeChannel.class);
  }

  /** Waits while time passes on the main looper (the home delays some of its steps). */
  static void waitFor(String what, BooleanSupplier done) {
    // The description is built once, when waitFor is called, so it shows the channel and URL as
    // they were at the start of the wait, not at its end.
    MainLooper.idleUntil(what + " (now " + HomeStateStore.INSTANCE.getCurrentChannel() + ", " + playing() + ")", () -> {
      // Each poll moves the looper's fake clock by 100 ms so the home's delayed posts run; a step
      // delayed by 3 s is reached after about 30 polls.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      return done.getAsBoolean();
    });
  }

  public static String playing() {
    // Null until the home has play-control data, which waitForChannel treats as "not playing yet".
    PlayCtrlData data = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
    return data == null ? null : data.getContentUrl();
  }

  /** Clears what an earlier test's home left in the process. */
  static void resetHome() {
    // The store is a process-wide singleton, so without these resets waitForChannel could succeed
    // at once on an earlier test's channel and URL.
    RxBus2.getDefault().removeStickyEvent(EventChangeChannel.class);
    HomeStateStore.INSTANCE.setPendingChangChannel(null);
    HomeStateStore.INSTANCE.setCurrentChannel(null);
    HomeStateStore.INSTANCE.setCurrentPlayCtrlData(null);
    HomeStateStore.INSTANCE.setChannelPlayingShop(null);
  }

  /** The home that the app started, opened (and closed by closeHome). */
  static HomeActivity openedHome() {
    // Stored in opened so that tearDown, through closeHome, ends this home even when the test
    // opened it outside homeOn.
    opened = App.startedController(HomeActivity.class);
    return opened.get();
  }

  /** Waits until the home plays that channel. */
  public static void waitForChannel(long channelId) {
    // The null check comes first because the store has no current channel until the home picks
    // one; a matching channel with no URL yet keeps the wait going.
    waitFor("the channel", () -> HomeStateStore.INSTANCE.getCurrentChannel() != null
        && HomeStateStore.INSTANCE.getCurrentChannel().getId() == channelId && playing() != null);
  }

  /** Opens the home on the channel that the ad home's "go to channel" picks. */
  public static HomeActivity homeOn(FocalBackend backend, long channelId) {
    resetHome();
    // Makes this channel the one the ad page's button leads to.
    backend.adv.addShowcaseChannel(channelId);
    // launchAdvPage needs a running activity to start from, so a throwaway BaseActivity is built
    // and set up for it.
    AdvModule.getService().launchAdvPage(Robolectric.buildActivity(BaseActivity.class).setup().get());
    AdvActivity adv = App.started(AdvActivity.class);
    App.click(adv, tv.focal.adv.R.id.textNavigateToAdvChannel);
    HomeActivity home = openedHome();
    waitForChannel(channelId);
    return home;
  }

  /** The signed-in user watches these channels in the home, one after the other, and closes it. */
  public static void watchInHome(FocalBackend backend, long... channelIds) {
    for (long id : channelIds) {
      // homeOn waits for a play URL, so each channel is given one before the home opens on it.
      backend.play.play(id, "regular", "http://media.example/" + id + ".mp4");
      homeOn(backend, id);
      // Waits on the backend's record for the signed-in uid, which is what puts the channel in the
      // home's list.
      waitFor("the watch reported", () -> backend.profile.watched(UserUtil.getInstance().getUid(), id));
      closeHome();
      // Takes the channel off the showcase so that the next pass adds only its own channel.
      backend.adv.removeShowcaseChannel(id);
    }
  }

  @Test
  public void itPlaysTheChannelTheAdHomeChoseAndSwipesToTheNext() {
    long first = backend.home.addChannel("8101", "一台");
    long chosen = backend.home.addChannel("8102", "二台");
    long next = backend.home.addChannel("8103", "三台");
    int uid = signIn(backend, "13800000090");
    // the home's list: the channels watched, the latest first
    watchInHome(backend, first, next);
    // chosen gets its play after the watch loop, which only played first and next.
    backend.play.play(chosen, "regular", "http://media.example/" + chosen + ".mp4");

    YearMonth now = YearMonth.now();
    // The three entries are dated to the current year and month, so the home can show a top
    // contributor for this month.
    backend.channels.addDanmaku(chosen, uid, "常客", now.getYear(), now.getMonthValue(), 3);

    HomeActivity home = homeOn(backend, chosen);
    assertEquals("http://media.example/" + chosen + ".mp4", playing());
    waitFor("this month's top contributor", () -> App.view(home, R.id.channel_top_contributor1).getVisibility() == View.VISIBLE);

    ContentItemManager manager = (ContentItemManager) HomeSessionBridge.INSTANCE.getDelegate(ContentItemManager.class);
    // The home's channel list is a RecyclerView held by the ContentItemManager delegate; scrolling
    // it is how a swipe is made here.
    RecyclerView channels = (RecyclerView) manager.getContentViews().getItemView();
    channels.smoothScrollToPosition(1);
    waitFor("the next channel", () -> HomeStateStore.INSTANCE.getCurrentChannel().getId() == next
        && ("http://media.example/" + next + ".mp4").equals(playing()));
  }

  @Test
  public void aPlayControlMessageChangesWhatPlays() {
    long channel = backend.home.addChannel("8104", "四台");
    backend.play.play(channel, "regular", "http://media.example/3.mp4");
    signIn(backend, "13800000091");
    homeOn(backend, channel);
    // Waits until the backend counts one watcher in the room, so the home is connected before the
    // second play is pushed to it.
    waitFor("the home in the channel's room", () -> backend.play.watching(channel) == 1);

    // A second play for the same channel goes to the home as a play-control message while it is
    // already open.
    backend.play.play(channel, "regular", "http://media.example/4.mp4");
    waitFor("the new play", () -> "http://media.example/4.mp4".equals(playing()));
  }

  @Test
  public void aLinkToAnotherChannelSwitchesTheHomeToIt() {
    long channel = backend.home.addChannel("8105", "五台");
    long linked = backend.home.addChannel("8106", "六台");
    backend.play.play(channel, "regular", "http://media.example/5.mp4");
    backend.play.play(linked, "regular", "http://media.example/6.mp4");
    signIn(backend, "13800000092");
    homeOn(backend, channel);

    // channel_number 8106 is the number given to linked, so the link points away from the channel
    // the home is playing.
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lkme.example/link?page=channel&channel_number=8106"));
    Robolectric.buildActivity(LinkedMeMiddleActivity.class, link).setup();
    waitForChannel(linked);
    assertEquals("http://media.example/6.mp4", playing());
  }
}
