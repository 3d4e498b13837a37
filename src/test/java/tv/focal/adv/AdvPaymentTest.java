package tv.focal.adv;

import static org.junit.Assert.assertEquals;
import static tv.focal.adv.AdvTesting.dialog;
import static tv.focal.testing.App.click;

import backend.FocalBackend;
import com.alipay.sdk.app.PayTask;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
    long shop = backend.advOrders.addShop("老王面馆", "人民广场", 121.47, 31.23, 1, "餐饮", 1, 500, 300);
    backend.advOrders.addScreen(shop, "SCREEN-8");
    backend.adv.addContent(2, "开业视频", "https://media.example/v.mp4", "https://media.example/c.jpg", 15_000);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private void payWithAlipay(AdvTransactActivity deal) {
    click(deal, R.id.btn_transact);
    click(dialog(deal, PaymentMethodDialogFragment.Companion.getTAG()).findViewById(R.id.btnAlipay));
  }

  @Test
  public void anUnpaidOrderTellsSoAndAPaidOneShowsTheSuccessPage() {
    AdvTransactActivity deal = AdvTesting.scannedScreen(backend, "13800000050", "SCREEN-8");
    AdvTesting.chooseMaterial(deal, 0);

    payWithAlipay(deal);
    MainLooper.idleUntil("Alipay's answer", () -> "支付失败".equals(App.toast()));

    PayTask.setNextResultForTest(Collections.singletonMap("resultStatus", "9000"));
    payWithAlipay(deal);
    MainLooper.idleUntil("Alipay's answer", () -> "支付成功".equals(App.toast()));
    App.started(PaymentSuccessfulActivity.class);
    assertEquals(2, backend.advOrders.orders().size());
  }
}
