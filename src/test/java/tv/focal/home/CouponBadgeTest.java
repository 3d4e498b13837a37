/*
 * Checks that a shop's coupon badge appears on the channel home and opens the shop's page. The
 * test links a shop that has one coupon to a channel and plays the shop's content there, then
 * signs in and opens the home. It waits for the badge, clicks it and waits until the shop page
 * shows the shop's name.
 */
package tv.focal.home;

import static tv.focal.home.HomeActivityTest.homeOn;
import static tv.focal.home.HomeActivityTest.waitFor;
import static tv.focal.profile.Session.signIn;

import android.view.View;
import android.widget.TextView;
import backend.FocalBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import tv.focal.channel.ShopDetailsActivity;
import tv.focal.testing.App;
import tv.focal.testing.Frames;

/** A shop's live sale on the home: the coupon badge of the right-side panel, which opens the shop. */
@RunWith(RobolectricTestRunner.class)
public class CouponBadgeTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
  }

  @After
  public void tearDown() {
    HomeActivityTest.closeHome();
    backend.stop();
  }

  @Test
  public void theBadgeShowsWhileTheShopHasCouponsToClaimAndOpensTheShop() {
    long channel = backend.home.addChannel("8501", "八台");
    long shop = backend.channels.addShop("老李烧烤", "淮海路2号", "炭火烧烤", 31.2, 121.4);
    backend.channels.addAllianceShop(channel, shop);
    // One coupon gives the shop something to claim, which the badge waits for.
    backend.channels.addCoupon(shop, "满50减10", 10, 50, "2026-12-01", "2099-12-31");
    // The channel plays the shop's content, which ties the live sale on the home to this shop.
    backend.play.play(channel, "regular", "http://media.example/8.mp4", "4", backend.channels.addShopContent(shop));
    signIn(backend, "13800000095");
    HomeActivity home = homeOn(backend, channel);

    View badge = home.findViewById(R.id.tickGrounp);
    waitFor("the coupon badge", () -> badge.getVisibility() == View.VISIBLE);
    // the shop's page lays itself out again after every frame: one frame per step of the clock,
    // or the main looper is never idle
    Frames.onePerStep();
    App.click(badge);
    // The controller is kept, not just the activity, so the page can be taken through the rest of
    // its lifecycle at the end.
    ActivityController<ShopDetailsActivity> page = App.startedController(ShopDetailsActivity.class);
    TextView name = (TextView) App.view(page.get(), tv.focal.channel.R.id.shop_name);
    Frames.idleUntil("the shop", () -> "老李烧烤".equals(name.getText().toString()));
    // closed, so that the page's later answers reach no view once the test is over
    page.pause().stop().destroy();
  }
}
