/*
 * Walks the three withdrawal routes against a local backend: the bank-card screen reached from the
 * income page, and the methods screen that leads either to an Alipay form or to a bound WeChat
 * account. The helpers open each screen and wait for its data before typing, because the forms
 * fill in only after the backend answers. confirm taps through the confirmation dialog that the
 * Alipay and WeChat withdrawals show. Balances are seeded and checked in hundredths of a yuan, so
 * 5000 is shown as 50.00 and a withdrawal of 20 leaves 3000. The last test follows a refused
 * withdrawal into the records and its detail screen.
 */
package tv.focal.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tv.focal.payment.IncomeTest.awaitText;
import static tv.focal.payment.IncomeTest.clickRow;
import static tv.focal.payment.IncomeTest.openMyIncome;
import static tv.focal.payment.IncomeTest.text;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.type;
import static tv.focal.testing.App.view;

import android.view.View;
import androidx.fragment.app.DialogFragment;
import backend.FocalBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.payment.PaymentIntent;
import tv.focal.payment.fragment.WithdrawConfirmDialogFragment;
import tv.focal.payment.income.MyInComeActivity;
import tv.focal.payment.withdraw.WithdrawMethodActivity;
import tv.focal.payment.withdraw.WithdrawToAlipayActivity;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** Withdrawing to a bank card, to Alipay and to WeChat, and the withdrawal records. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
  /**
   * A card number the backend accepts; the completion and detail screens are checked against its
   * last four digits.
   */
  private static final String CARD = "6222600260001072444";
  private FocalBackend backend;
  private int uid;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    uid = IncomeTest.signIn(backend, "13800000151");
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private WithdrawBankActivity openBankWithdrawal() {
    MyInComeActivity income = openMyIncome();
    // Waits for the withdraw button to be enabled, which marks the balance as loaded, before
    // clicking it.
    MainLooper.idleUntil("the balance", () -> view(income, R.id.btn_withdraw).isEnabled());
    click(income, R.id.btn_withdraw);
    return started(WithdrawBankActivity.class);
  }

  private void fillCard(WithdrawBankActivity bank, String number) {
    // The card form must be visible before typing; on a later withdrawal the saved card list
    // appears instead, and the first test then confirms without this helper.
    MainLooper.idleUntil("the card form", () -> view(bank, R.id.ll_withdraw_input).getVisibility() == View.VISIBLE);
    type(bank, R.id.edit_bank_card_number, number);
    type(bank, R.id.edit_bank_name, "工商银行");
    type(bank, R.id.edit_bank_branch_name, "中山路支行");
    type(bank, R.id.edit_account, "张三");
  }

  private WithdrawMethodActivity openWithdrawMethods(String amount) {
    PaymentIntent.launchWithdrawMethodActivity(Robolectric.buildActivity(BaseActivity.class).setup().get());
    WithdrawMethodActivity methods = started(WithdrawMethodActivity.class);
    // The amount field's hint is set once the balance arrives, so a non-null hint marks the screen
    // as ready for typing.
    MainLooper.idleUntil("the balance", () -> ((android.widget.EditText) view(methods, R.id.edit_withdraw_money)).getHint() != null);
    type(methods, R.id.edit_withdraw_money, amount);
    return methods;
  }

  private static void confirm(androidx.fragment.app.FragmentActivity activity) {
    // Expects the confirmation dialog to be showing already; the lookup uses the support fragment
    // manager and the tag from getTAG().
    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(WithdrawConfirmDialogFragment.getTAG());
    click(dialog.getDialog().findViewById(R.id.btn_confirm));
  }

  @Test
  public void theWholeBalanceGoesToANewCardThenTheCardIsOfferedAgain() {
    // 12345 hundredths is 123.45 yuan, which the bank screen offers as the whole available
    // balance.
    backend.wallet.addIncome(uid, 12345, "频道分成", "付费频道收入");
    WithdrawBankActivity bank = openBankWithdrawal();
    awaitText(bank, R.id.text_withdraw_balance_available, "提现金额：123.45元");
    fillCard(bank, CARD);
    click(bank, R.id.btn_checkout_confirm);
    WithdrawCompleteActivity complete = started(WithdrawCompleteActivity.class);
    // The completion line joins bank and branch, then two spaces, then the card's last four
    // digits.
    assertEquals("工商银行中山路支行  尾号2444", text(complete, R.id.text_bank_card));
    assertEquals("- 123.45", text(complete, R.id.text_withdraw_amount));
    assertEquals(0, backend.wallet.balance(uid));

    // With a fresh 5000, the card saved by the first withdrawal is listed, and confirming without
    // typing withdraws all of it as 50.00.
    backend.wallet.addIncome(uid, 5000, "广告收益", "");
    WithdrawBankActivity again = openBankWithdrawal();
    MainLooper.idleUntil("the saved card", () -> view(again, R.id.bank_card_recycler_view).getVisibility() == View.VISIBLE);
    click(again, R.id.btn_checkout_confirm);
    assertEquals("- 50.00", text(started(WithdrawCompleteActivity.class), R.id.text_withdraw_amount));
    assertEquals(0, backend.wallet.balance(uid));
  }

  @Test
  public void aWrongCardNumberIsRefusedAndNothingIsWithdrawn() {
    backend.wallet.addIncome(uid, 12345, "频道分成", "付费频道收入");
    WithdrawBankActivity bank = openBankWithdrawal();
    // Differs from CARD only in the last digit; the refusal leaves the seeded 12345 untouched.
    fillCard(bank, "6222600260001072445");
    click(bank, R.id.btn_checkout_confirm);
    assertEquals("银行卡号有误，请重新输入", App.toast());
    assertEquals(12345, backend.wallet.balance(uid));
  }

  @Test
  public void anAmountGoesToAnAlipayAccountAfterTheConfirmation() {
    backend.wallet.addIncome(uid, 5000, "频道分成", "付费频道收入");
    // 20 yuan taken from a 5000 balance leaves 3000, checked at the end once the confirmation
    // dialog is accepted.
    WithdrawMethodActivity methods = openWithdrawMethods("20");
    click(methods, R.id.ll_alipay_withdraw);
    click(methods, R.id.btn_withdraw_confirm);
    WithdrawToAlipayActivity alipay = started(WithdrawToAlipayActivity.class);
    type(alipay, R.id.edit_withdraw_name, "张三");
    type(alipay, R.id.edit_withdraw_account, "zhangsan@example.com");
    click(alipay, R.id.btn_withdraw_confirm);
    // The Alipay form asks for confirmation in a dialog before it withdraws.
    confirm(alipay);
    WithdrawCompleteActivity complete = started(WithdrawCompleteActivity.class);
    assertEquals("支付宝 zhangsan@example.com ", text(complete, R.id.text_bank_card));
    assertEquals(3000, backend.wallet.balance(uid));
  }

  @Test
  public void anAlipayWithdrawalNeedsTheNameAndTheAccount() {
    backend.wallet.addIncome(uid, 5000, "频道分成", "付费频道收入");
    // Launched straight with an amount of 20, skipping the methods screen.
    PaymentIntent.launchWithdrawAlipayActivity(Robolectric.buildActivity(BaseActivity.class).setup().get(), 20f);
    WithdrawToAlipayActivity alipay = started(WithdrawToAlipayActivity.class);
    type(alipay, R.id.edit_withdraw_account, "zhangsan@example.com");
    click(alipay, R.id.btn_withdraw_confirm);
    assertEquals("请输入真实姓名和提现账号", App.toast());
    // With the name left empty the form stops at the toast, so no confirmation dialog is added.
    assertNull(alipay.getSupportFragmentManager().findFragmentByTag(WithdrawConfirmDialogFragment.getTAG()));
  }

  @Test
  public void anAmountGoesToTheBoundWeChatAccount() {
    backend.wallet.addIncome(uid, 5000, "频道分成", "付费频道收入");
    // With a WeChat account already bound, confirming on the methods screen opens the confirmation
    // dialog.
    backend.wallet.bindWithdrawAccount(uid, "wechat", "小张");
    WithdrawMethodActivity methods = openWithdrawMethods("30");
    click(methods, R.id.btn_withdraw_confirm);
    MainLooper.idleUntil("the confirmation", () -> methods.getSupportFragmentManager().findFragmentByTag(WithdrawConfirmDialogFragment.getTAG()) != null);
    android.app.Dialog sheet = ((DialogFragment) methods.getSupportFragmentManager().findFragmentByTag(WithdrawConfirmDialogFragment.getTAG())).getDialog();
    // changing the account goes to the sharing provider's authorisation, which fails here
    click(sheet.findViewById(R.id.btn_change));
    assertEquals(methods.getString(R.string.wechat_not_installed), App.toast());
    // The failed change leaves the bound account's name in the dialog, and the withdrawal still
    // goes to it: 5000 less 3000 leaves 2000.
    assertEquals("小张", ((android.widget.TextView) sheet.findViewById(R.id.text_account)).getText().toString());
    confirm(methods);
    assertEquals("微信 小张 ", text(started(WithdrawCompleteActivity.class), R.id.text_bank_card));
    assertEquals(2000, backend.wallet.balance(uid));
  }

  @Test
  public void withoutABoundWeChatAccountTheAuthorisationEndsAsTheSharingStandInSays() {
    backend.wallet.addIncome(uid, 5000, "频道分成", "付费频道收入");
    WithdrawMethodActivity methods = openWithdrawMethods("30");
    click(methods, R.id.btn_withdraw_confirm);
    // With no bound account, the confirm goes to the authorisation, whose failure toast ends the
    // attempt with no dialog and the balance untouched.
    MainLooper.idleUntil("the authorisation", () -> App.toast() != null);
    assertEquals(methods.getString(R.string.wechat_not_installed), App.toast());
    assertNull(methods.getSupportFragmentManager().findFragmentByTag(WithdrawConfirmDialogFragment.getTAG()));
    assertEquals(5000, backend.wallet.balance(uid));
  }

  @Test
  public void anAmountOverTheBalanceCannotBeTypedAndLessThanTenIsRefused() {
    backend.wallet.addIncome(uid, 5000, "频道分成", "付费频道收入");
    // 50.01 is over the 50.00 balance, so the field refuses the text and stays empty; an empty
    // amount then gets its own toast on confirm.
    WithdrawMethodActivity methods = openWithdrawMethods("50.01");
    assertEquals("", text(methods, R.id.edit_withdraw_money));
    click(methods, R.id.btn_withdraw_confirm);
    assertEquals("请输入提现金额", App.toast());
    // Under the minimum of 10 yuan, 9.5 is refused on confirm.
    type(methods, R.id.edit_withdraw_money, "9.5");
    click(methods, R.id.btn_withdraw_confirm);
    assertEquals("提现金额至少10元", App.toast());
  }

  @Test
  public void aWithdrawalShowsInTheRecordsAndARefusalShowsItsReason() {
    backend.wallet.addIncome(uid, 5000, "频道分成", "付费频道收入");
    WithdrawBankActivity bank = openBankWithdrawal();
    fillCard(bank, CARD);
    click(bank, R.id.btn_checkout_confirm);
    started(WithdrawCompleteActivity.class);
    // The backend refuses the withdrawal it has just recorded, with a reason the detail screen
    // must show.
    backend.wallet.refuseWithdrawal(backend.wallet.lastWithdrawal(uid), "账户信息有误");

    MyInComeActivity income = openMyIncome();
    awaitText(income, R.id.text_income_amount, "50.00");
    click(income, R.id.ll_income_record);
    WithdrawRecordActivity records = started(WithdrawRecordActivity.class);
    clickRow(records, R.id.recycler_withdraw_records, 0);
    WithdrawDetailActivity detail = started(WithdrawDetailActivity.class);
    awaitText(detail, R.id.text_withdraw_amount, "- 50.00");
    // The detail's account text has one space before 尾号, where the completion screen has two.
    assertEquals("工商银行中山路支行 尾号2444", text(detail, R.id.text_withdraw_account));
    assertEquals("审核未通过", text(detail, R.id.text_withdraw_status));
    // A refusal makes the reason row visible.
    assertTrue(view(detail, R.id.ll_failed_reason).getVisibility() == View.VISIBLE);
    assertEquals("账户信息有误", text(detail, R.id.text_withdraw_failed_reason));
  }
}
