package tv.focal.interact;

import static org.junit.Assert.assertEquals;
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
import com.google.gson.Gson;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.channel.ChannelPlayingShop;
import tv.focal.base.modules.interact.IInteractProvider;
import tv.focal.base.modules.interact.InteractIntent;
import tv.focal.base.util.PrefUtils;
import tv.focal.base.util.UserUtil;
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
  private int me;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    me = Session.signIn(backend, "13800000171");
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void theShopsPlayingTheChannelOpenTheirDetailsAndCopyTheAddress() {
    ChannelPlayingShop playing = new Gson().fromJson("{\"total_shop_number\":2,\"shops\":["
        + "{\"id\":1,\"shop_name\":\"街角咖啡\",\"shop_addr\":\"中山路1号\",\"desc\":\"手冲\",\"distance\":120,\"enable_hd\":true,\"picture\":[]},"
        + "{\"id\":2,\"shop_name\":\"书店\",\"shop_addr\":\"解放路2号\",\"desc\":\"\",\"distance\":300,\"picture\":[]}]}", ChannelPlayingShop.class);
    BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
    ShopListDialogFragment.getInstance(playing).show(home.getSupportFragmentManager(), "shops");
    MainLooper.idleUntil("the list", () -> true);
    ShopListDialogFragment dialog = (ShopListDialogFragment) home.getSupportFragmentManager().findFragmentByTag("shops");
    View content = dialog.getDialog().findViewById(R.id.textPlayingShopNumber);
    assertEquals("2", ((TextView) content).getText().toString());
    RecyclerView list = (RecyclerView) ((android.widget.ViewAnimator) dialog.getDialog().findViewById(R.id.screenListViewAnimator)).getChildAt(0);
    MainLooper.idleUntil("two shops", () -> list.getChildCount() == 2);

    click(list.getChildAt(0));
    ShopDetailActivity shop = started(ShopDetailActivity.class);
    assertEquals("街角咖啡", ((TextView) view(shop, R.id.textUserName)).getText().toString());
    assertEquals("离你120米", ((TextView) view(shop, R.id.textDistance)).getText().toString());
    assertEquals(View.VISIBLE, view(shop, R.id.viewHot).getVisibility());
    click(shop, R.id.btnCopy);
    ClipboardManager clipboard = (ClipboardManager) shop.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("中山路1号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void theWebPageKnowsTheUserAndOpensTheChatRoom() {
    InteractIntent.launchH5ContentPage(Robolectric.buildActivity(BaseActivity.class).setup().get(), "http://app.example/activity");
    H5ContentActivity page = started(H5ContentActivity.class);
    WebView web = (WebView) view(page, R.id.h5_content_view);
    assertEquals("http://app.example/activity", shadowOf(web).getLastLoadedUrl());
    H5ContentActivity.UserInfo bridge = (H5ContentActivity.UserInfo) shadowOf(web).getJavascriptInterface("Android");
    assertEquals(me, bridge.getUserId());
    assertEquals(UserUtil.getInstance().getToken(), bridge.getToken());

    // no chat room yet: nothing opens
    PrefUtils.setCurrentInteractShopId(0);
    bridge.navigationToInteract();
    MainLooper.idleUntil("nothing", () -> true);
    assertTrue(shadowOf(page).getNextStartedActivity() == null);

    PrefUtils.setCurrentInteractShopId(3);
    PrefUtils.setCurrentInteractChannelId(4);
    PrefUtils.setCurrentInteractChatromId("room-5");
    bridge.navigationToInteract();
    Session.assertRouteStarted(IInteractProvider.INTERACT_CONVERSATION);
  }
}
