/*
 * Tests the income screens against a fresh backend: the balance and its withdraw button, the
 * records list and an income's detail page. The shared helpers are static and package-visible, so
 * other payment tests can reuse them. signIn stores a user with a fixed token in the user store
 * without any login screen, and openMyIncome launches the income screen from a throwaway activity.
 * Incomes are added in hundredths, so 12345 shows as 123.45; the tests expect withdrawal to open
 * at that balance and stay disabled at 9.99.
 */
package tv.focal.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.view;

import android.app.Activity;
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
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.modules.payment.PaymentIntent;
import tv.focal.base.util.UserUtil;
import tv.focal.payment.income.MyInComeActivity;
import tv.focal.payment.income.MyIncomeDetailActivity;
import tv.focal.payment.income.MyIncomeRecordListActivity;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** My income (the settings' balance opens it), its withdraw button and the income records. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {
  private FocalBackend backend;
  private int uid;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    uid = signIn(backend, "13800000150");
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /**
   * Creates the user on the backend, then installs a user object with that id, phone and a fixed
   * token as the signed-in user. The backend id it returns is the one incomes are credited to.
   */
  static int signIn(FocalBackend backend, String tel) {
    UserDomain user = new UserDomain();
    user.setId(backend.users.addUser(tel, "secret123"));
    user.setTel(tel);
    user.setToken("a-token");
    UserUtil.getInstance().setUp(user);
    return user.getId();
  }

  static String text(Activity activity, int id) {
    return ((TextView) view(activity, id)).getText().toString();
  }

  static MyInComeActivity openMyIncome() {
    PaymentIntent.launchMyIncome(Robolectric.buildActivity(BaseActivity.class).setup().get());
    return started(MyInComeActivity.class);
  }

  /**
   * Waits for the exact formatted text, so a check of the balance also checks its two-decimal
   * formatting.
   */
  static void awaitText(Activity activity, int id, String expected) {
    MainLooper.idleUntil(expected, () -> expected.equals(text(activity, id)));
  }

  /** Lays the list out and clicks its row. */
  static void clickRow(Activity activity, int recyclerId, int position) {
    RecyclerView list = (RecyclerView) view(activity, recyclerId);
    MainLooper.idleUntil("the list", () -> list.getAdapter().getItemCount() > position);
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    click(list.findViewHolderForAdapterPosition(position).itemView);
  }

  @Test
  public void theBalanceShowsAndFromTenYuanTheWithdrawButtonOpensTheWithdrawal() {
    backend.wallet.addIncome(uid, 12345, "频道分成", "付费频道收入");
    MyInComeActivity income = openMyIncome();
    awaitText(income, R.id.text_income_amount, "123.45");
    click(income, R.id.btn_withdraw);
    // A disabled button would start nothing, so finding the withdrawal activity started proves
    // that the 123.45 balance enabled it.
    started(WithdrawBankActivity.class);
  }

  @Test
  public void underTenYuanTheWithdrawButtonIsOff() {
    backend.wallet.addIncome(uid, 999, "频道分成", "付费频道收入");
    MyInComeActivity income = openMyIncome();
    awaitText(income, R.id.text_income_amount, "9.99");
    assertFalse(view(income, R.id.btn_withdraw).isEnabled());
  }

  @Test
  public void anIncomeShowsInTheRecordsUnderItsMonthAndInDetail() {
    backend.wallet.addIncome(uid, 2500, "频道分成", "付费频道收入");
    backend.wallet.addIncome(uid, 800, "广告收益", "");
    MyInComeActivity income = openMyIncome();
    click(income, R.id.ll_income_detail);
    MyIncomeRecordListActivity records = started(MyIncomeRecordListActivity.class);
    // Position 1 is opened rather than 0. With these two incomes, it must be the 25.00 income,
    // matching the expected amount, description and type.
    clickRow(records, R.id.recycler_withdraw_income_records, 1);
    MyIncomeDetailActivity detail = started(MyIncomeDetailActivity.class);
    assertEquals("+ 25.00", text(detail, R.id.text_income_amount));
    assertEquals("付费频道收入", text(detail, R.id.text_income_desc));
    assertEquals("频道分成", text(detail, R.id.text_income_type));
    assertEquals("¥ 25.00", text(detail, R.id.text_income_residual));
  }

  @Test
  public void withoutIncomeTheRecordsSayThereIsNone() {
    MyInComeActivity income = openMyIncome();
    click(income, R.id.ll_income_detail);
    MyIncomeRecordListActivity records = started(MyIncomeRecordListActivity.class);
    // With no income, the adapter is expected to hold exactly one row: the empty-state row that is
    // checked below.
    MainLooper.idleUntil("the empty list", () -> ((RecyclerView) view(records, R.id.recycler_withdraw_income_records)).getAdapter().getItemCount() == 1);
    RecyclerView list = (RecyclerView) view(records, R.id.recycler_withdraw_income_records);
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    assertEquals("暂无收入明细", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_empty)).getText().toString());
  }
}
