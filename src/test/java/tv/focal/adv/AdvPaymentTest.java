/*
 * Tests Alipay payment of an exclusive order made by scanning a screen's QR code. A first payment
 * with no result set is expected to fail. A second payment, set to status 9000, opens the success
 * page. That page leads back to the same, stopped ad home with the exclusive orders selected. The
 * backend keeps both orders, and only the paid one is listed.
 */
package tv.focal.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static tv.focal.adv.AdvTesting.dialog;
import static tv.focal.testing.App.click;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import backend.FocalBackend;
import com.alipay.sdk.app.PayTask;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import tv.focal.adv.activity.AdvActivity;
import tv.focal.adv.activity.PaymentSuccessfulActivity;
import tv.focal.adv.fragment.PaymentMethodDialogFragment;
import tv.focal.adv.order_account_old.AdvTransactActivity;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** Paying an ad order with Alipay, from the order's payment dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdvPaymentTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    // One shop with the screen that the scan names, and one piece of material for the deal.
    long shop = backend.advOrders.addShop("老王面馆", "人民广场", 121.47, 31.23, 1, "餐饮", 1, 500, 300);
    backend.advOrders.addScreen(shop, "SCREEN-8");
    backend.adv.addContent(2, "开业视频", "https://media.example/v.mp4", "https://media.example/c.jpg", 15_000);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /**
   * Confirms the deal and then picks Alipay in the payment-method dialog, waiting for that
   * dialog's view.
   */
  private void payWithAlipay(AdvTransactActivity deal) {
    click(deal, R.id.btn_transact);
    click(dialog(deal, PaymentMethodDialogFragment.Companion.getTAG()).findViewById(R.id.btnAlipay));
  }

  @Test
  public void anUnpaidOrderTellsSoAndIsCancelledAndAPaidOneShowsTheSuccessPageThenTheOrdersOfTheStoppedAdHome() throws Exception {
    ActivityController<AdvActivity> atHome = AdvTesting.adHomeController(backend, "13800000050");
    AdvTransactActivity deal = AdvTesting.scannedScreen(atHome.get(), "SCREEN-8");
    // covered by the scan and the deal screen, the ad home is stopped as on a phone
    atHome.pause().stop();
    AdvTesting.chooseMaterial(deal, 0);

    // No PayTask result has been set here, and the test expects the failure toast.
    payWithAlipay(deal);
    MainLooper.idleUntil("Alipay's answer", () -> "支付失败".equals(App.toast()));

    // Status 9000 is the result that the app treats as paid.
    PayTask.setNextResultForTest(Collections.singletonMap("resultStatus", "9000"));
    payWithAlipay(deal);
    MainLooper.idleUntil("Alipay's answer", () -> "支付成功".equals(App.toast()));
    PaymentSuccessfulActivity success = App.started(PaymentSuccessfulActivity.class);
    // One order for the failed attempt and one for the paid one.
    assertEquals(2, backend.advOrders.orders().size());

    click(success, R.id.btnCheckOrders);
    // Brings the same AdvActivity back once the success page and the deal screen are finished.
    AdvActivity home = App.startedAgain(atHome, success, deal);
    assertSame(atHome.get(), home);
    assertEquals(1, ((ViewPager) App.view(home, R.id.viewPager)).getCurrentItem());
    // The exclusive list is selected because the paid order came from a scanned screen.
    MainLooper.idleUntil("the exclusive orders", () -> home.findViewById(R.id.rbAdvScreen) != null
        && ((RadioButton) home.findViewById(R.id.rbAdvScreen)).isChecked());
    // the paid order alone: the one whose payment failed was cancelled
    View paid = Rows.row(home.findViewById(R.id.frameLayout).findViewById(R.id.recyclerView), 1, 0);
    // The backend price is in hundredths, so 500 is shown as "5.00" and 1234 as "12.34".
    assertEquals(String.format("%.2f", ((Number) backend.advOrders.orders().get(1).get("price")).intValue() / 100f),
        ((TextView) paid.findViewById(R.id.textPrice)).getText().toString());
  }
}
