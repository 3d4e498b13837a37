/*
 * Tests a paid channel on the home: setUp charges 600 for the channel, which the wall shows as
 * 6.00. Each test sets how much of the free minute was already watched, opens the home through
 * homeOn, and waits in real time for the pay wall. The pay helper walks the payment dialogs up to
 * Alipay, whose result is set with PayTask.setNextResultForTest. The backend's order count and
 * payNextOrder decide whether the check that follows finds the channel paid.
 */
package tv.focal.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.focal.home.HomeActivityTest.homeOn;
import static tv.focal.home.HomeActivityTest.waitFor;
import static tv.focal.profile.Session.signIn;

import android.app.DialogFragment;
import android.preference.PreferenceManager;
import android.widget.TextView;
import backend.FocalBackend;
import com.alipay.sdk.app.PayTask;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import tv.focal.base.util.PrefUtils;
import tv.focal.home.bridge.ContentItemManager;
import tv.focal.home.bridge.ContentItemView;
import tv.focal.home.bridge.HomeSessionBridge;
import tv.focal.payment.fragment.PaymentMethodDialogFragment;
import tv.focal.payment.fragment.PaymentPoliciesDialogFragment;
import tv.focal.testing.App;

/** A paid channel on the home: a minute free, then the pay wall, which opens the channel payment. */
@RunWith(RobolectricTestRunner.class)
public class TryItFreeTest {
  private FocalBackend backend;
  private long channel;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    channel = backend.home.addChannel("8401", "七台");
    backend.wallet.chargeForChannel(channel, 600);
    backend.play.play(channel, "regular", "http://media.example/7.mp4");
    signIn(backend, "13800000094");
  }

  @After
  public void tearDown() {
    HomeActivityTest.closeHome();
    backend.stop();
  }

  /**
   * The free minute is counted on the wall clock (Calendar), which the looper's clock doesn't
   * move: the viewer comes back with that much of it watched, and the rest passes for real.
   */
  private static void watchedBefore(long channel, long millis) {
    // The key is the viewed-duration prefix joined to the channel id; commit writes before the
    // home is opened, so the home reads the new value.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putLong(PrefUtils.PREF_RECORD_CHANNEL_VIEWED_DURATION + channel, millis).commit();
  }

  private static ContentItemView item() {
    return ((ContentItemManager) HomeSessionBridge.INSTANCE.getDelegate(ContentItemManager.class)).getContentViews().getItemView();
  }

  private static DialogFragment dialog(HomeActivity home, String tag) {
    return (DialogFragment) home.getFragmentManager().findFragmentByTag(tag);
  }

  /** Plays the free part, then the pay wall at the channel's price. */
  private HomeActivity wall() {
    // 57_000 of the 60_000 free milliseconds leaves 3 seconds of real time before the wall.
    watchedBefore(channel, 57_000);
    HomeActivity home = homeOn(backend, channel);
    // The wall is not up when the home opens, which shows the rest of the free minute is being
    // played.
    assertFalse(item().isChargeOverlayViewVisible());
    waitFor("the pay wall", () -> item().isChargeOverlayViewVisible());
    TextView pay = (TextView) item().getChargeOverlayView().findViewById(R.id.home_content_charge_pay);
    assertEquals("支付 6.00 元观看", pay.getText().toString());
    return home;
  }

  /** The wall's button opens the payment: the policies, the methods, then Alipay. */
  private static void pay(HomeActivity home) {
    App.click(item().getChargeOverlayView().findViewById(R.id.home_content_charge_pay));
    // Each dialog is shown asynchronously after the click before it, so it is waited for by its
    // tag before its button is clicked.
    waitFor("the policies", () -> dialog(home, PaymentPoliciesDialogFragment.TAG) != null);
    App.click(dialog(home, PaymentPoliciesDialogFragment.TAG).getDialog().findViewById(tv.focal.payment.R.id.btn_gocha));
    waitFor("the payment methods", () -> dialog(home, PaymentMethodDialogFragment.TAG) != null);
    App.click(dialog(home, PaymentMethodDialogFragment.TAG).getDialog().findViewById(tv.focal.payment.R.id.btnAlipay));
  }

  /** The "支付未完成" notices shown so far. */
  private static long unpaidNotices() {
    // Counts every dialog shown since the test began that has a confirm button, so the count is
    // cumulative and never drops when a notice is dismissed.
    return ShadowDialog.getShownDialogs().stream()
        .filter(d -> d.findViewById(tv.focal.payment.R.id.btn_confirm) != null).count();
  }

  /** However often the player was started, one check of the wall runs: one unpaid answer, one notice. */
  @Test
  public void anUnpaidAnswerIsOneNoticeAndAPaidRetryLiftsTheWall() {
    HomeActivity home = wall();
    // A 3 s wall-clock wait with the wall up, so that any repeated player starts during that time
    // would have had their chance to add more checks.
    long end = System.currentTimeMillis() + 3000;
    waitFor("the wall up a while", () -> System.currentTimeMillis() > end);
    pay(home);
    // No result was set for Alipay before this payment, so it comes back unpaid and the notice is
    // the outcome.
    waitFor("the unpaid notice", () -> unpaidNotices() > 0);
    assertEquals(1, unpaidNotices());
    assertTrue(item().isChargeOverlayViewVisible());
    // The unpaid attempt still created exactly one order on the backend.
    assertEquals(1, backend.wallet.orderCount());

    App.click(ShadowDialog.getLatestDialog().findViewById(tv.focal.payment.R.id.btn_confirm));
    // Alipay's screen took the user away and back: the home plays and checks again; a paid retry lifts the wall
    HomeActivityTest.opened.pause().stop().restart().start().resume();
    long back = System.currentTimeMillis() + 3000;
    waitFor("the check again", () -> System.currentTimeMillis() > back);
    PayTask.setNextResultForTest(Collections.singletonMap("resultStatus", "9000"));
    // The result is set and the backend's next order is marked paid before the second payment, so
    // the check after it finds the channel paid.
    backend.wallet.payNextOrder();
    pay(home);
    waitFor("the paid channel", () -> !item().isChargeOverlayViewVisible());
    // Still one notice: the paid retry added none.
    assertEquals(1, unpaidNotices());
  }

  @Test
  public void aPaymentLiftsTheWallAndThePaidUserIsNotStoppedAgain() {
    // Both the Alipay result and the paid order are prepared before the wall comes, so the first
    // payment succeeds.
    PayTask.setNextResultForTest(Collections.singletonMap("resultStatus", "9000"));
    backend.wallet.payNextOrder();
    pay(wall());
    waitFor("the paid channel", () -> !item().isChargeOverlayViewVisible());
    assertEquals("支付成功", App.toast());

    // back on the channel later: the trial's record is cleared and no wall comes
    HomeActivityTest.closeHome();
    // 60_000 is the whole free minute, so without the paid state the wall would come at once.
    watchedBefore(channel, 60_000);
    homeOn(backend, channel);
    // Waits until the stored trial duration reads 0, which is the paid state clearing the record
    // written just before.
    waitFor("the paid state", () -> PrefUtils.makeChannelViewedDurationRecordForTIF(RuntimeEnvironment.getApplication(), channel) == 0);
    assertFalse(item().isChargeOverlayViewVisible());
  }
}
