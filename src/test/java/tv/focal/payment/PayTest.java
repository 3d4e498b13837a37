/*
 * Drives the recharge screen and the channel pay wall against a local backend, collecting Alipay's
 * answers from the app's payment-result subject. setUp starts the backend, resets the app, signs a
 * user in and subscribes to that subject, so each answer's result status lands in alipayStatuses.
 * tearDown disposes that subscription before stopping the backend. paidByAlipay primes both the
 * SDK's next result and the backend's next order, and the tests call it right before the payment
 * that should succeed.
 */
package tv.focal.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tv.focal.payment.IncomeTest.awaitText;
import static tv.focal.payment.IncomeTest.openMyIncome;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.type;

import android.app.DialogFragment;
import backend.FocalBackend;
import com.alipay.sdk.app.PayTask;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.pay.AlipayResult;
import tv.focal.base.modules.payment.PaymentIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.subject.AppPayRespSubject;
import tv.focal.payment.fragment.PaymentMethodDialogFragment;
import tv.focal.payment.fragment.PaymentPoliciesDialogFragment;
import tv.focal.payment.fragment.PaymentUnsuccessfulDialogFragment;
import tv.focal.payment.income.MyInComeActivity;
import tv.focal.payment.income.MyRechargeActivity;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** Recharging the wallet and paying for a channel, with Alipay, which answers unpaid unless paid here. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
  private static final long CHANNEL = 77;
  private FocalBackend backend;
  private int uid;
  /**
   * The subscription adds to this list while the test's waits read it; the synchronized wrapper
   * guards each call against the other.
   */
  private final List<String> alipayStatuses = Collections.synchronizedList(new ArrayList<>());
  /**
   * The subject is shared through getInstance, so this subscription is disposed after each test to
   * stop it filling a finished test's list.
   */
  private Disposable results;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    uid = IncomeTest.signIn(backend, "13800000152");
    results = AppPayRespSubject.getInstance().asObservable()
        .subscribe(resp -> alipayStatuses.add(((AlipayResult) resp.getPaymentResp()).getResultStatus()));
  }

  @After
  public void tearDown() {
    results.dispose();
    backend.stop();
  }

  /**
   * Both halves are needed: the SDK result makes the app report success, and payNextOrder makes
   * the backend treat the order as paid.
   */
  private static void paidByAlipay(FocalBackend backend) {
    PayTask.setNextResultForTest(Collections.singletonMap("resultStatus", "9000"));
    backend.wallet.payNextOrder();
  }

  private void recharge(String amount) {
    PaymentIntent.launchRechargeMethodActivity(Robolectric.buildActivity(BaseActivity.class).setup().get());
    MyRechargeActivity recharge = started(MyRechargeActivity.class);
    type(recharge, R.id.recharge_money, amount);
    click(recharge, R.id.ll_alipay_recharge);
    // Counted before the confirm click, so the wait below ends only on the answer to this payment.
    int answers = alipayStatuses.size();
    click(recharge, R.id.btn_recharge_confirm);
    MainLooper.idleUntil("Alipay's answer", () -> alipayStatuses.size() > answers);
    // The screen closes after paid and unpaid answers alike.
    assertTrue(recharge.isFinishing());
  }

  @Test
  public void anUnpaidRechargeLeavesTheBalanceAndAPaidOneRaisesIt() {
    MyInComeActivity income = openMyIncome();
    awaitText(income, R.id.text_income_amount, "0.00");
    // Nothing is primed, so this attempt comes back unpaid and the balance stays 0.
    recharge("12.5");
    assertEquals("支付失败", App.toast());
    assertEquals(0, backend.wallet.balance(uid));

    // Amounts are held in hundredths of a yuan, so the 12.5 recharged below becomes 1250.
    paidByAlipay(backend);
    recharge("12.5");
    assertEquals("支付成功", App.toast());
    assertEquals(1250, backend.wallet.balance(uid));
  }

  @Test
  public void lessThanOneYuanIsNotRecharged() {
    PaymentIntent.launchRechargeMethodActivity(Robolectric.buildActivity(BaseActivity.class).setup().get());
    MyRechargeActivity recharge = started(MyRechargeActivity.class);
    type(recharge, R.id.recharge_money, "0.5");
    // No payment method is chosen; the 0.5 is refused before any order is made, as the order count
    // of 0 shows.
    click(recharge, R.id.btn_recharge_confirm);
    assertEquals("最少充值1元", App.toast());
    assertEquals(0, backend.wallet.orderCount());
  }

  /**
   * Gives null while no dialog with that tag is attached, which the tests use to see that one has
   * closed.
   */
  private static DialogFragment dialog(BaseActivity host, String tag) {
    return (DialogFragment) host.getFragmentManager().findFragmentByTag(tag);
  }

  private void payWithAlipay(BaseActivity host) {
    MainLooper.idleUntil("the payment methods", () -> dialog(host, PaymentMethodDialogFragment.TAG) != null);
    int answers = alipayStatuses.size();
    click(dialog(host, PaymentMethodDialogFragment.TAG).getDialog().findViewById(R.id.btnAlipay));
    MainLooper.idleUntil("Alipay's answer", () -> alipayStatuses.size() > answers);
    // Paid or unpaid, the answer closes the methods dialog.
    assertNull(dialog(host, PaymentMethodDialogFragment.TAG));
  }

  @Test
  public void aChannelIsPaidFromThePoliciesThroughTheMethodsAndThenNoLongerAsks() {
    backend.wallet.chargeForChannel(CHANNEL, 600);
    Channel channel = new Channel();
    channel.setId(CHANNEL);
    // showPaymentPolicies takes only the host, so the channel is set as current in the home store
    // beforehand.
    HomeStateStore.INSTANCE.setCurrentChannel(channel);
    BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();

    PaymentIntent.showPaymentPolicies(host);
    MainLooper.idleUntil("the policies", () -> dialog(host, PaymentPoliciesDialogFragment.TAG) != null);
    click(dialog(host, PaymentPoliciesDialogFragment.TAG).getDialog().findViewById(R.id.btn_gocha));
    payWithAlipay(host);
    // Unprimed, the answer carries 6001, yet one order already exists on the backend.
    assertEquals("6001", alipayStatuses.get(alipayStatuses.size() - 1));
    assertEquals(1, backend.wallet.orderCount());
    // what the pay wall does with an unpaid answer
    PaymentIntent.showPaymentUnsuccessful(host);
    MainLooper.idleUntil("the notice", () -> dialog(host, PaymentUnsuccessfulDialogFragment.TAG) != null);
    click(dialog(host, PaymentUnsuccessfulDialogFragment.TAG).getDialog().findViewById(R.id.btn_confirm));
    assertNull(dialog(host, PaymentUnsuccessfulDialogFragment.TAG));

    paidByAlipay(backend);
    // showPaymentMethods takes an int, and 77 fits.
    PaymentIntent.showPaymentMethods(host, (int) CHANNEL);
    payWithAlipay(host);
    assertEquals("9000", alipayStatuses.get(alipayStatuses.size() - 1));

    // Once the channel is paid, reopening the methods only costs a request for its payment state;
    // after that request no methods dialog is shown.
    int calls = backend.requestCount();
    PaymentIntent.showPaymentMethods(host, (int) CHANNEL);
    MainLooper.idleUntil("the channel's payment state", () -> backend.requestCount() > calls);
    assertNull(dialog(host, PaymentMethodDialogFragment.TAG));
  }
}
