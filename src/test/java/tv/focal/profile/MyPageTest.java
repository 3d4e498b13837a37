/*
 * Opens my page as its own screen over a throwaway host activity and checks it against data seeded
 * in a local backend: follow counts, coupons, unread messages, uploaded videos and channels. The
 * visited-channel tests also go through the home screen, driven by HomeActivityTest's helpers, so
 * tearDown closes the home before stopping the backend. list waits for a RecyclerView to lay out
 * at least one row before a test reads it, and page 1 of the pager holds the visited channels.
 */
package tv.focal.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.profile.Session.assertRouteStarted;
import static tv.focal.profile.Session.byText;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.view;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.FocalBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.home.HomeActivityTest;
import tv.focal.home.bridge.ContentItemManager;
import tv.focal.home.bridge.HomeSessionBridge;
import tv.focal.profile.ui.my_channel.MyChannelActivity;
import tv.focal.settings.BlacklistActivity;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** My page as the home's "me" overlay opens it: profile and counts, my videos, visited and own channels. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
  private FocalBackend backend;
  private int me;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    // The signed-in user that every test seeds its data for.
    me = Session.signIn(backend, "13800000021");
  }

  @After
  public void tearDown() {
    HomeActivityTest.closeHome();
    backend.stop();
  }

  private MyProfileActivity openMyPage() {
    ProfileIntent.launchMyPage(Robolectric.buildActivity(BaseActivity.class).setup().get());
    return started(MyProfileActivity.class);
  }

  private static RecyclerView list(MyProfileActivity page, int id) {
    RecyclerView list = (RecyclerView) view(page, id);
    // Returns once at least one row is laid out; a test that needs an exact count waits for it
    // separately.
    MainLooper.idleUntil("the list", () -> list.getChildCount() > 0);
    return list;
  }

  @Test
  public void itShowsMyProfileCountsCouponsAndUnreadMessages() {
    int fan = backend.users.addUser("13800000022", "secret123");
    backend.users.follow(fan, me);
    backend.users.follow(me, backend.users.addUser("13800000023", "secret123"));
    backend.users.follow(me, fan);
    backend.profile.addCoupon(me, "老王面馆", "13900000000", 5, 50, "2099-12-31");
    backend.profile.addUnreadMessages(me, 2);

    MyProfileActivity page = openMyPage();
    TextView name = (TextView) view(page, R.id.text_my_name);
    // The name arriving marks the profile as loaded; the counts are read right after it.
    MainLooper.idleUntil("my profile", () -> "用户0021".contentEquals(name.getText()));
    assertEquals("2", ((TextView) view(page, R.id.text_num_my_followed)).getText().toString());
    assertEquals("1", ((TextView) view(page, R.id.text_num_who_followed_me)).getText().toString());
    MainLooper.idleUntil("the coupons", () -> view(page, R.id.couponLayout).getVisibility() == View.VISIBLE);
    assertEquals("1", ((TextView) view(page, R.id.text_num_coupon)).getText().toString());
    // The two unread messages turn on the red dot at the top.
    MainLooper.idleUntil("the unread dot", () -> view(page, R.id.image_top_red_dot).getVisibility() == View.VISIBLE);
  }

  @Test
  public void myUploadedVideoShowsItsAuditAndOpensThePreview() {
    long channel = backend.profile.addChannel(me, "我的小店", "8001");
    // The 1 passed here is the state whose audit label is asserted below.
    backend.profile.addContent(me, channel, "开业视频", 1);

    MyProfileActivity page = openMyPage();
    View item = list(page, R.id.upload_content_recycler_view).getChildAt(0);
    assertEquals("开业视频", ((TextView) item.findViewById(R.id.text_content_title)).getText().toString());
    assertEquals("审核中", ((TextView) item.findViewById(R.id.text_content_audit_status)).getText().toString());
    click(item);
    // A row opens the preview through its route path.
    assertRouteStarted("/album/act/preview");
  }

  @Test
  public void aVisitedChannelReopensAtHomeAndIsRemovedByALongPress() throws Exception {
    long first = backend.profile.addChannel(backend.users.addUser("13800000024", "x"), "一号台", "1001");
    long second = backend.profile.addChannel(backend.users.addUser("13800000025", "x"), "二号台", "1002");
    HomeActivityTest.watchInHome(backend, first);
    // the home that the ad home's 去广告频道 opened stays under my page
    backend.play.play(second, "regular", "http://media.example/" + second + ".mp4");
    HomeActivityTest.homeOn(backend, second);
    // My page opens only after the backend has recorded the second watch, so both channels are
    // listed.
    MainLooper.idleUntil("the watch reported", () -> backend.profile.watched(me, second));

    MyProfileActivity page = openMyPage();
    ((ViewPager) view(page, R.id.viewPager)).setCurrentItem(1);
    RecyclerView visited = list(page, R.id.recent_visited_recycler_view);
    assertEquals(2, visited.getChildCount());
    // The latest watch, the second channel, is listed first.
    assertEquals("二号台", ((TextView) visited.getChildAt(0).findViewById(R.id.text_channel_name)).getText().toString());

    visited.getChildAt(0).performLongClick();
    // A long press shows a popup rather than a dialog, so it is found through the application's
    // shadow.
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    click(popup.getContentView().findViewById(tv.focal.base.R.id.tv_delete));
    MainLooper.idleUntil("the removal", () -> !backend.profile.watched(me, second));
    assertTrue(backend.profile.watched(me, first));
    // The backend change is waited on first, then the list, which updates separately.
    MainLooper.idleUntil("one row left", () -> visited.getChildCount() == 1);
    // back in the home, a pull to refresh (the call its swipe listener makes) lists the first channel first; the second still plays
    page.finish();
    ContentItemManager home = (ContentItemManager) HomeSessionBridge.INSTANCE.getDelegate(ContentItemManager.class);
    home.getChannelActionDelegate().refreshChannelList();
    // The home's list holds two items after the refresh, and removing the visited row did not stop
    // the second channel's playback.
    MainLooper.idleUntil("the list", () -> ((RecyclerView) home.getContentViews().getItemView()).getAdapter().getItemCount() == 2);
    assertEquals("http://media.example/" + second + ".mp4", HomeActivityTest.playing());

    page = openMyPage();
    ((ViewPager) view(page, R.id.viewPager)).setCurrentItem(1);
    // The first row is now the first channel, the only one left; clicking it brings the home up
    // again and switches it to that channel.
    click(list(page, R.id.recent_visited_recycler_view).getChildAt(0));
    App.startedAgain(HomeActivityTest.opened, page);
    HomeActivityTest.waitForChannel(first);
    assertEquals("http://media.example/" + first + ".mp4", HomeActivityTest.playing());
    // The switch away from the second channel does not record its removed visit again.
    assertFalse(backend.profile.watched(me, second));
  }

  @Test
  public void aBlacklistedVisitedChannelLeadsToTheBlacklist() {
    long channel = backend.profile.addChannel(backend.users.addUser("13800000026", "x"), "拉黑台", "1003");
    HomeActivityTest.watchInHome(backend, channel);
    // The channel is blacklisted after being watched, so it still appears among the visited
    // channels.
    backend.profile.blacklist(me, channel);

    MyProfileActivity page = openMyPage();
    ((ViewPager) view(page, R.id.viewPager)).setCurrentItem(1);
    click(list(page, R.id.recent_visited_recycler_view).getChildAt(0));
    MainLooper.idleUntil("the blacklist question", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
    // Confirming the question leads to the blacklist screen.
    Session.confirm();
    started(BlacklistActivity.class);
  }

  @Test
  public void myChannelsLinkListsTheChannelsIOwn() {
    backend.profile.addChannel(me, "我的小店", "8002");
    backend.profile.addChannel(backend.users.addUser("13800000027", "x"), "别人的台", "8003");

    MyProfileActivity page = openMyPage();
    click(byText(page, page.getString(R.string.profile_my_channels)));
    MyChannelActivity channels = started(MyChannelActivity.class);
    RecyclerView list = (RecyclerView) view(channels, R.id.my_channel_recycler_view);
    // Two rows: my one channel and the closing no-more row; the other user's channel is not
    // listed.
    MainLooper.idleUntil("my channels and the last row", () -> list.getChildCount() == 2);
    assertEquals("我的小店", ((TextView) list.getChildAt(0).findViewById(R.id.text_channel_name)).getText().toString());
    assertEquals(page.getString(R.string.base_hint_no_more), ((TextView) list.getChildAt(1)).getText().toString());
  }

  @Test
  public void myChannelsBeyondTheFirstTwentyShowWhenIScrollToTheEnd() {
    // 21 channels exceed one page of 20, so one is left for the next page.
    for (int i = 1; i <= 21; i++) {
      backend.profile.addChannel(me, "我的台" + i, String.valueOf(8100 + i));
    }

    MyProfileActivity page = openMyPage();
    click(byText(page, page.getString(R.string.profile_my_channels)));
    MyChannelActivity channels = started(MyChannelActivity.class);
    RecyclerView list = (RecyclerView) view(channels, R.id.my_channel_recycler_view);
    // Twenty channels plus the no-more row make 21 items; the next page adds the 21st channel,
    // making 22.
    MainLooper.idleUntil("the first twenty and the last row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);
    // a swipe up to the end of the list
    list.scrollBy(0, 100_000);
    // Reaching the end asks for the next page; the wait ends when that page adds its row.
    MainLooper.idleUntil("the next page", () -> list.getAdapter().getItemCount() == 22);
    list.scrollBy(0, 100_000);
    MainLooper.idleUntil("the list at its end", () -> true);
    // The last child is the no-more row, so the one before it is the last channel loaded.
    assertEquals("我的台21", ((TextView) list.getChildAt(list.getChildCount() - 2).findViewById(R.id.text_channel_name)).getText().toString());
  }
}
