/*
 * Checks two interact screens under Robolectric with a local backend. One is the list of shops
 * playing a channel, opened from the channel home, along with a shop's detail page and its address
 * copy. The other is the web page activity, with its loaded URL and its JavaScript bridge named
 * Android. The bridge is present for the app.example page and absent for another host, and it
 * carries the signed-in user's id and token. Its navigation call opens the chat room route only
 * once a shop, a channel and a chat room id are in preferences. setUp signs in and keeps the user
 * id; tearDown closes the home and stops the backend.
 */
package tv.focal.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.interact.IInteractProvider;
import tv.focal.base.modules.interact.InteractIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.PrefUtils;
import tv.focal.base.util.UserUtil;
import tv.focal.home.HomeActivity;
import tv.focal.home.HomeActivityTest;
import tv.focal.interact.activity.H5ContentActivity;
import tv.focal.interact.activity.ShopDetailActivity;
import tv.focal.interact.fragment.ShopListDialogFragment;
import tv.focal.profile.Session;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** The shops that play a channel, and a web page with its bridge to the app. */
@RunWith(RobolectricTestRunner.class)
public class InteractPagesTest {
  private FocalBackend backend;
  /**
   * The signed-in user's id, which the web bridge must report.
   */
  private int me;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    me = Session.signIn(backend, "13800000171");
  }

  @After
  public void tearDown() {
    HomeActivityTest.closeHome();
    backend.stop();
  }

  @Test
  public void theShopsPlayingTheChannelOpenTheirDetailsAndCopyTheAddress() {
    long channel = backend.home.addChannel("8301", "六台");
    backend.play.play(channel, "regular", "http://media.example/6.mp4");
    // Two shops are made to play the channel; the first one's name and address are checked below.
    backend.channels.addAllianceShop(channel, backend.channels.addShop("街角咖啡", "中山路1号", "手冲", 31.2, 121.4));
    backend.channels.addAllianceShop(channel, backend.channels.addShop("书店", "解放路2号", "", 31.3, 121.5));
    HomeActivity home = HomeActivityTest.homeOn(backend, channel);
    // Waits for the home's store to hold the playing shops before the screen count is tapped.
    MainLooper.idleUntil("the shops playing it", () -> HomeStateStore.INSTANCE.getChannelPlayingShop() != null);
    click(home, R.id.ll_number_screen);
    MainLooper.idleUntil("the list", () -> true);
    // The dialog is found by using its class's canonical name as the tag.
    ShopListDialogFragment dialog = (ShopListDialogFragment) home.getSupportFragmentManager()
        .findFragmentByTag(ShopListDialogFragment.class.getCanonicalName());
    View content = dialog.getDialog().findViewById(R.id.textPlayingShopNumber);
    assertEquals("2", ((TextView) content).getText().toString());
    // The list is the first child of the dialog's view animator.
    RecyclerView list = (RecyclerView) ((android.widget.ViewAnimator) dialog.getDialog().findViewById(R.id.screenListViewAnimator)).getChildAt(0);
    MainLooper.idleUntil("two shops", () -> list.getChildCount() == 2);

    // The first row opens the first shop's detail page.
    click(list.getChildAt(0));
    ShopDetailActivity shop = started(ShopDetailActivity.class);
    assertEquals("街角咖啡", ((TextView) view(shop, R.id.textUserName)).getText().toString());
    // Copy puts the shop's address on the clipboard.
    click(shop, R.id.btnCopy);
    ClipboardManager clipboard = (ClipboardManager) shop.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("中山路1号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void theWebPageKnowsTheUserAndOpensTheChatRoom() {
    // Launched from a bare BaseActivity.
    InteractIntent.launchH5ContentPage(Robolectric.buildActivity(BaseActivity.class).setup().get(), "http://app.example/activity");
    H5ContentActivity page = started(H5ContentActivity.class);
    WebView web = (WebView) view(page, R.id.h5_content_view);
    assertEquals("http://app.example/activity", shadowOf(web).getLastLoadedUrl());
    // The bridge object that the page's script sees as window.Android.
    H5ContentActivity.UserInfo bridge = (H5ContentActivity.UserInfo) shadowOf(web).getJavascriptInterface("Android");
    assertEquals(me, bridge.getUserId());
    assertEquals(UserUtil.getInstance().getToken(), bridge.getToken());

    // no chat room yet: nothing opens
    PrefUtils.setCurrentInteractShopId(0);
    bridge.navigationToInteract();
    MainLooper.idleUntil("nothing", () -> true);
    // The bridge starts nothing while the shop id is 0.
    assertTrue(shadowOf(page).getNextStartedActivity() == null);

    // With shop, channel and chat room set, the same call routes to the conversation.
    PrefUtils.setCurrentInteractShopId(3);
    PrefUtils.setCurrentInteractChannelId(4);
    PrefUtils.setCurrentInteractChatromId("room-5");
    bridge.navigationToInteract();
    Session.assertRouteStarted(IInteractProvider.INTERACT_CONVERSATION);
  }

  @Test
  public void aPageFromAnotherSiteIsShownWithoutTheUsersBridge() {
    // Only the host differs from the test above.
    InteractIntent.launchH5ContentPage(Robolectric.buildActivity(BaseActivity.class).setup().get(), "http://elsewhere.example/activity");
    WebView web = (WebView) view(started(H5ContentActivity.class), R.id.h5_content_view);
    assertEquals("http://elsewhere.example/activity", shadowOf(web).getLastLoadedUrl());
    // There is no bridge for another host, so that page gets no user id or token through it.
    assertNull(shadowOf(web).getJavascriptInterface("Android"));
  }
}
