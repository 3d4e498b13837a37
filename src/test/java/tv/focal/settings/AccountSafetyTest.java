/*
 * Exercises the account safety screen reached from the settings: the phone and real-name rows, the
 * blacklist, password change, binding a phone to an account that has none, and changing the bound
 * phone. Each test starts a FocalBackend and a fresh app and signs a user in. It then opens the
 * screen through openAccountSafety and checks the results on screen, in UserUtil, and in the
 * backend's users and profile data.
 */
package tv.focal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tv.focal.profile.Session.assertRouteStarted;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.type;
import static tv.focal.testing.App.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.modules.settings.SettingsIntent;
import tv.focal.base.util.UserUtil;
import tv.focal.profile.Session;
import tv.focal.profile.login.ChangePwdActivity;
import tv.focal.profile.login.PhoneActivity;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** Account safety from the settings: phone, real-name state, password, phone binding, the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private static AccountSafetyActivity openAccountSafety() {
    // A bare BaseActivity only gives launchSetting a context to start from.
    SettingsIntent.launchSetting(Robolectric.buildActivity(BaseActivity.class).setup().get());
    SettingActivity settings = started(SettingActivity.class);
    // The account safety row gets its click listener only after the settings have loaded, so the
    // click waits for it.
    MainLooper.idleUntil("the settings", () -> view(settings, R.id.layout_setting_account_safety).hasOnClickListeners());
    click(settings, R.id.layout_setting_account_safety);
    return started(AccountSafetyActivity.class);
  }

  private static void awaitText(TextView view, String text) {
    // contentEquals lets the wait compare with the view's CharSequence directly.
    MainLooper.idleUntil(text, () -> text.contentEquals(view.getText()));
  }

  @Test
  public void itShowsMyPhoneAndMyPendingAudit() {
    // signIn returns the user id, and the backend gives that user audit state 1, which the screen
    // is expected to show as 认证中.
    backend.users.audit(Session.signIn(backend, "13800000071"), 1);
    AccountSafetyActivity safety = openAccountSafety();
    awaitText((TextView) view(safety, R.id.text_phone_number), "13800000071");
    assertEquals(View.VISIBLE, view(safety, R.id.layout_change_phone_number).getVisibility());
    awaitText((TextView) view(safety, R.id.text_my_auth), "认证中");
    click(safety, R.id.layout_audit);
    // Passes either when the pending-audit screen starts or, if no module registers that route,
    // when the no-route toast names it.
    assertRouteStarted("/discovery/act/apply_user_audit_pending");
  }

  @Test
  public void iTakeAChannelOffMyBlacklist() {
    int me = Session.signIn(backend, "13800000072");
    int owner = backend.users.addUser("13800000079", "secret123");
    long first = backend.profile.addChannel(owner, "一号台", "3001");
    long second = backend.profile.addChannel(owner, "二号台", "3002");
    // Two entries, so removing one can be checked against the other.
    backend.profile.blacklist(me, first);
    backend.profile.blacklist(me, second);

    click(openAccountSafety(), R.id.layout_black_list);
    BlacklistActivity blacklist = started(BlacklistActivity.class);
    RecyclerView list = (RecyclerView) view(blacklist, R.id.recycler_blacklist);
    // One row per blacklisted channel, with the first one added shown first.
    MainLooper.idleUntil("the blacklist", () -> list.getChildCount() == 2);
    assertEquals("一号台", ((TextView) list.getChildAt(0).findViewById(R.id.image_channel_name)).getText().toString());
    click(list.getChildAt(0).findViewById(R.id.text_remove_from_blacklist));
    // Removal asks for confirmation, and the tap lands on that dialog's confirm button.
    Session.confirm();
    MainLooper.idleUntil("the removal", () -> !backend.profile.blacklisted(me, first) && list.getChildCount() == 1);
    assertTrue(backend.profile.blacklisted(me, second));
  }

  @Test
  public void aWrongOldPasswordIsRefusedAndTheRightOneChangesIt() {
    Session.signIn(backend, "13800000073");
    click(openAccountSafety(), R.id.layout_change_login_password);
    ChangePwdActivity change = started(ChangePwdActivity.class);
    type(change, R.id.edit_login_input_old_password, "wrong123");
    // The new password goes into the field with id edit_input_auth_code and is repeated in the
    // confirm field.
    type(change, R.id.edit_input_auth_code, "new12345");
    type(change, R.id.edit_input_confirm_password, "new12345");
    click(change, R.id.btn_submit);
    MainLooper.idleUntil("the refusal", () -> "原密码错误".equals(toast()));
    assertFalse(change.isFinishing());
    // A refused change leaves the password that signIn gave the user.
    assertTrue(backend.users.passwordIs("13800000073", "secret123"));

    // Only the old password is retyped; the new and confirm fields keep what was typed before.
    type(change, R.id.edit_login_input_old_password, "secret123");
    click(change, R.id.btn_submit);
    MainLooper.idleUntil("the change", change::isFinishing);
    assertTrue(backend.users.passwordIs("13800000073", "new12345"));
  }

  @Test
  public void iBindAPhoneToMyAccount() {
    UserDomain user = new UserDomain();
    // A null phone makes an account with no phone, which the screen is expected to show as 未绑定.
    user.setId(backend.users.addUser(null, "secret123"));
    user.setToken(backend.users.signIn(user.getId()));
    // Installed by hand because Session.signIn always sets a phone.
    UserUtil.getInstance().setUp(user);
    AccountSafetyActivity safety = openAccountSafety();
    awaitText((TextView) view(safety, R.id.text_phone_number), "未绑定");
    click(safety, R.id.layout_bind_tel_number);

    PhoneActivity phone = started(PhoneActivity.class);
    type(phone, R.id.edit_input_phone_number, "13800000074");
    click(((ViewGroup) view(phone, R.id.view_animator_auth_code)).getChildAt(0));
    // The phone flows read their code with the "profile" argument.
    MainLooper.idleUntil("the code", () -> backend.users.lastCode("13800000074", "profile") != null);
    type(phone, R.id.edit_input_auth_code, backend.users.lastCode("13800000074", "profile"));
    type(phone, R.id.edit_input_login_password, "secret456");
    click(phone, R.id.btn_confirm);
    MainLooper.idleUntil("the binding", phone::isFinishing);
    assertEquals("绑定成功", toast());
    // The new phone now leads to the same account id that was created above.
    assertEquals(user.getId(), backend.users.userByTel("13800000074").get("id"));
  }

  @Test
  public void iChangeMyPhoneButNotToAnEmptyOne() {
    int me = Session.signIn(backend, "13800000075");
    AccountSafetyActivity safety = openAccountSafety();
    // The change row may become visible only after the screen has loaded the user, so the click
    // waits for it.
    MainLooper.idleUntil("the change row", () -> view(safety, R.id.layout_change_phone_number).getVisibility() == View.VISIBLE);
    click(safety, R.id.layout_change_phone_number);

    PhoneActivity phone = started(PhoneActivity.class);
    assertEquals("当前手机号：13800000075", ((TextView) view(phone, R.id.my_current_phone_number)).getText().toString());
    type(phone, R.id.edit_input_auth_code, "1234");
    // A code alone is not enough: with the new phone field empty, the confirm button stays
    // disabled.
    assertFalse("no new phone", view(phone, R.id.btn_confirm).isEnabled());

    type(phone, R.id.edit_input_new_phone_number, "13800000076");
    click(((ViewGroup) view(phone, R.id.view_animator_auth_code)).getChildAt(0));
    MainLooper.idleUntil("the code", () -> backend.users.lastCode("13800000076", "profile") != null);
    type(phone, R.id.edit_input_auth_code, backend.users.lastCode("13800000076", "profile"));
    click(phone, R.id.btn_confirm);
    MainLooper.idleUntil("the change", phone::isFinishing);
    // Both the local user and the backend move to the new phone, and the old number no longer maps
    // to any user.
    assertEquals("13800000076", UserUtil.getInstance().getTel());
    assertEquals(me, backend.users.userByTel("13800000076").get("id"));
    assertNull(backend.users.userByTel("13800000075"));
  }

  @Test
  public void aCodeTooLongForANumberIsRefusedAsInvalid() {
    Session.signIn(backend, "13800000077");
    AccountSafetyActivity safety = openAccountSafety();
    MainLooper.idleUntil("the change row", () -> view(safety, R.id.layout_change_phone_number).getVisibility() == View.VISIBLE);
    click(safety, R.id.layout_change_phone_number);

    PhoneActivity phone = started(PhoneActivity.class);
    type(phone, R.id.edit_input_new_phone_number, "13800000078");
    // Ten digits, more than the four that the refusal asks for.
    type(phone, R.id.edit_input_auth_code, "9876543210");
    // Clears earlier toasts so that toast() reads the one this tap produces.
    ShadowToast.reset();
    click(phone, R.id.btn_confirm);
    // Read without idling, so the length check happens on the tap, before anything reaches the
    // backend.
    assertEquals("验证码为4位数字", toast());
    assertFalse(phone.isFinishing());
    // The refusal changed nothing, either locally or in the backend.
    assertEquals("13800000077", UserUtil.getInstance().getTel());
    assertNull(backend.users.userByTel("13800000078"));
  }
}
