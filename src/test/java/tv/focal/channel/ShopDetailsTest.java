/*
 * Tests ShopDetailsActivity, opened through ChannelIntent.launchShopDetails for a shop allied to
 * the current channel, against a FocalBackend with a signed-in user. After Frames.onePerStep is
 * set, every wait in this class goes through Frames.idleUntil. A claim is made through the first
 * card of the coupon list. myCoupons reads the user's coupons back through LiveAPI, so the checks
 * see what the backend stored rather than what the page shows.
 */
package tv.focal.channel;

import static org.junit.Assert.assertEquals;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.view;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.live.CouponInfo;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.http.api.LiveAPI;
import tv.focal.base.modules.channel.ChannelIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.UserUtil;
import tv.focal.testing.App;
import tv.focal.testing.Frames;

/** A shop's page as the home's coupon badge opens it: its activity, address and coupons to claim. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailsTest {
  private FocalBackend backend;
  private long shopId;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    Frames.onePerStep();
    UserDomain user = new UserDomain();
    user.setId(backend.users.addUser("13800000040", "secret123"));
    user.setTel("13800000040");
    user.setToken("a-token");
    UserUtil.getInstance().setUp(user);
    long channelId = backend.channels.addChannel("老王面馆", 1, 31.23, 121.47, "");
    shopId = backend.channels.addShop("老王面馆", "南京路1号", "二十年老店", 31.23, 121.47, "http://127.0.0.1:9/a.jpg");
    // Allies the shop with the channel. That channel, with only its id set, is then made current
    // in HomeStateStore.
    backend.channels.addAllianceShop(channelId, shopId);
    Channel channel = new Channel();
    channel.setId(channelId);
    HomeStateStore.INSTANCE.setCurrentChannel(channel);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private ShopDetailsActivity openShop() {
    ChannelIntent.launchShopDetails(Robolectric.buildActivity(BaseActivity.class).setup().get(), shopId);
    ShopDetailsActivity shop = started(ShopDetailsActivity.class);
    TextView name = (TextView) view(shop, R.id.shop_name);
    // An empty shop name means the shop detail has not arrived yet.
    Frames.idleUntil("the shop", () -> name.getText().length() > 0);
    return shop;
  }

  private List<CouponInfo> myCoupons() {
    List<CouponInfo> mine = new ArrayList<>();
    // A one-element array lets the lambda set the flag. An empty coupon list alone couldn't tell
    // an empty answer apart from no answer yet.
    boolean[] done = {false};
    LiveAPI.getCoupons(0, 1, 20, 0).subscribe(resp -> {
      mine.addAll(resp.getContent());
      done[0] = true;
    });
    Frames.idleUntil("my coupons", () -> done[0]);
    return mine;
  }

  private void claimFirst(ShopDetailsActivity shop) {
    // the page replaces its info sheet on each shop detail that comes: the last sheet's list, laid out
    RecyclerView[] coupons = {null};
    // The list is looked up again on every poll because the page replaces its sheet. It is
    // accepted only once it holds exactly one coupon and has a laid-out first child.
    Frames.idleUntil("the coupons", () -> {
      RecyclerView list = coupons[0] = shop.findViewById(R.id.recyclerView);
      if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() != 1) {
        return false;
      }
      list.measure(0, 0);
      list.layout(0, 0, 1000, 2000);
      return list.getChildAt(0) != null;
    });
    // Clicks the consume card of that single coupon.
    click(coupons[0].getChildAt(0).findViewById(R.id.cardViewConsume));
  }

  @Test
  public void aClaimedCouponIsThenInMyCoupons() {
    backend.channels.setShopActivity(shopId, "周末全场八折", "021-12345678");
    // The shop's only coupon, so claimFirst finds a list of exactly one.
    backend.channels.addCoupon(shopId, "满100减20", 20, 100, "2026-12-01", "2099-12-31");
    ShopDetailsActivity shop = openShop();

    TextView activity = (TextView) view(shop, R.id.text_shop_activity);
    Frames.idleUntil("the shop's activity", () -> activity.getVisibility() == View.VISIBLE);
    assertEquals("周末全场八折", activity.getText().toString());
    assertEquals("南京路1号", ((TextView) view(shop, R.id.shopAdr)).getText().toString());
    claimFirst(shop);
    // The success toast marks the end of the claim.
    Frames.idleUntil("the claim", () -> "领取成功".equals(toast()));

    List<CouponInfo> mine = myCoupons();
    assertEquals(1, mine.size());
    assertEquals("老王面馆", mine.get(0).getName());
  }

  @Test
  public void aCouponIsClaimedOnce() {
    backend.channels.addCoupon(shopId, "满100减20", 20, 100, "2026-12-01", "2099-12-31");
    ShopDetailsActivity shop = openShop();
    claimFirst(shop);
    Frames.idleUntil("the claim", () -> "领取成功".equals(toast()));
    // Clearing the toasts here lets the second claim be checked for showing none.
    org.robolectric.shadows.ShadowToast.reset();
    int before = backend.requestCount();
    claimFirst(shop);
    // With no toast to wait for, the wait is on the backend seeing at least two more requests. A
    // repeated claim must show no toast and still leave just one coupon in my coupons.
    Frames.idleUntil("the second claim", () -> backend.requestCount() >= before + 2);
    assertEquals(null, toast());
    assertEquals(1, myCoupons().size());
  }

  @Test
  public void aShopWithoutCouponsSaysSo() {
    ShopDetailsActivity shop = openShop();
    // The empty layout is checked for null on each poll before its visibility is read.
    Frames.idleUntil("the empty coupon list", () -> {
      View empty = shop.findViewById(R.id.emptyCouponLayout);
      return empty != null && empty.getVisibility() == View.VISIBLE;
    });
    // When the empty layout is shown, the coupon list must be gone.
    assertEquals(View.GONE, view(shop, R.id.recyclerView).getVisibility());
  }
}
