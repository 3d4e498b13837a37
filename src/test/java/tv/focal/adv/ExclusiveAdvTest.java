/*
 * Checks the exclusive ad that an advertiser books on one scanned screen, from price through order
 * to the unpaid state. Each test gets its own fake backend holding one shop with screen SCREEN-7
 * and one video. The first test follows the price and order through cancellation, and the second
 * recreates the deal screen while the payment dialog is open. The expected prices follow from the
 * shop's 500 per minute: one minute shows ¥5.00, two show ¥10.00, and the order stores 1000 cents.
 */
package tv.focal.adv;

import static org.junit.Assert.assertEquals;
import static tv.focal.adv.AdvTesting.dialog;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.view;

import android.view.View;
import android.widget.TextView;
import backend.FocalBackend;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import tv.focal.adv.fragment.PaymentMethodDialogFragment;
import tv.focal.adv.order_account_old.AdvTransactActivity;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** An exclusive ad on the screen whose QR code the advertiser scanned. */
@RunWith(RobolectricTestRunner.class)
public class ExclusiveAdvTest {
  /**
   * A new fake backend for every test, started in setUp and stopped in tearDown.
   */
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    // The backend is started before App.freshStart so the app's first requests already reach it.
    backend = FocalBackend.start();
    App.freshStart();
    // Only one shop with one screen exists, so scanning SCREEN-7 always lands on this shop.
    long shop = backend.advOrders.addShop("老王面馆", "人民广场", 121.47, 31.23, 1, "餐饮", 1, 500, 300);
    // This id is the one the tests pass to AdvTesting.scannedScreen.
    backend.advOrders.addScreen(shop, "SCREEN-7");
    // One video exists, so chooseMaterial(deal, 0) always picks it.
    backend.adv.addContent(2, "开业视频", "https://media.example/v.mp4", "https://media.example/c.jpg", 15_000);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void theScannedScreenIsPricedByLengthOrderedAndCancelledWhenNotPaid() {
    // The phone number is distinct in each test, so each test signs in as a new advertiser.
    AdvTransactActivity deal = AdvTesting.scannedScreen(AdvTesting.adHome(backend, "13800000040"), "SCREEN-7");
    assertEquals(View.VISIBLE, view(deal, R.id.llExclusiveContent).getVisibility());
    TextView total = (TextView) view(deal, R.id.tv_dollar_value);
    // The price arrives asynchronously, so the test polls the main looper until the text is set
    // rather than reading it right away.
    MainLooper.idleUntil("the price of a minute", () -> "¥5.00".equals(total.getText().toString()));
    // The second duration button doubles the length: 2 × 500 = 1000 cents, shown as ¥10.00.
    view(deal, R.id.radioBtnSecond).performClick();
    MainLooper.idleUntil("the price of two minutes", () -> "¥10.00".equals(total.getText().toString()));

    AdvTesting.chooseMaterial(deal, 0);
    click(deal, R.id.btn_transact);
    View pay = dialog(deal, PaymentMethodDialogFragment.Companion.getTAG());
    // The first order in the backend is this deal's order, since no other order is ever placed
    // here.
    Map<String, Object> order = backend.advOrders.orders().get(0);
    assertEquals(true, order.get("exclusive"));
    // The stored price is in cents and matches the two minutes chosen above.
    assertEquals(1000L, order.get("price"));
    click(pay.findViewById(R.id.btn_cancel));
    // Cancelling changes the status on the backend a little later, so the test waits for status 2
    // instead of asserting it at once.
    MainLooper.idleUntil("the order cancelled", () -> backend.advOrders.orders().get(0).get("status").equals(2));
  }

  @Test
  public void theOrderStaysUnpaidWhenTheScreenTurnsWithThePaymentDialogOpen() {
    // A controller rather than a bare activity, so the test can recreate the activity below.
    ActivityController<AdvTransactActivity> deal =
        AdvTesting.scannedScreenController(AdvTesting.adHome(backend, "13800000041"), "SCREEN-7");
    AdvTesting.chooseMaterial(deal.get(), 0);
    click(deal.get(), R.id.btn_transact);
    dialog(deal.get(), PaymentMethodDialogFragment.Companion.getTAG());

    // recreate tears the activity down and builds a new one the way a rotation does; deal.get()
    // returns the new instance from here on.
    deal.recreate();
    // The payment dialog must be restored in the new activity.
    dialog(deal.get(), PaymentMethodDialogFragment.Companion.getTAG());
    // Status 1 means the order was neither paid nor cancelled by the teardown.
    assertEquals(1, backend.advOrders.orders().get(0).get("status"));
  }
}
