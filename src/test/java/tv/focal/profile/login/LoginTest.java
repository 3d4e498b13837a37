/*
 * Walks the login screens under Robolectric against a local backend that issues codes and keeps
 * users. A fresh start's splash opens LoginActivity, whose navigation graph moves between the
 * phone, password, code, profile and reset steps. A phone entered on the first step goes down the
 * code path. Navigating to loginFragment first leads to the password path, where an unknown phone
 * goes on to set a password and a known one to enter it. Codes are read back from the backend and
 * typed in. A sign-in is checked by the ad home being started and UserUtil holding the user.
 */
package tv.focal.profile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.type;
import static tv.focal.testing.App.view;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import backend.FocalBackend;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import tv.focal.MainActivity;
import tv.focal.adv.activity.AdvActivity;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.profile.LoginModule;

import tv.focal.base.subject.SelectImageSubject;
import tv.focal.base.util.UserUtil;
import tv.focal.profile.R;
import tv.focal.profile.fragment.BirthdaySelectDialogFragment;
import tv.focal.profile.fragment.GenderSelectDialogFragment;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** Sign-in from the splash: the login screens, the backend's users and codes, then the ad home. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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

  /** The splash of a fresh start, and the login screens that it opens. */
  private LoginActivity openLogin() {
    // On a fresh start the splash opens the login screens, which are taken as the next started
    // activity.
    Robolectric.buildActivity(MainActivity.class).setup();
    return started(LoginActivity.class);
  }

  private static NavController nav(LoginActivity login) {
    // The NavController of the login activity's nav host.
    return Navigation.findNavController(login, R.id.nav_fragment_login);
  }

  private static Fragment current(LoginActivity login) {
    NavHostFragment host = (NavHostFragment) login.getSupportFragmentManager().findFragmentById(R.id.nav_fragment_login);
    // The step on screen, whose child fragment manager holds its dialogs.
    return host.getChildFragmentManager().getPrimaryNavigationFragment();
  }

  private static void awaitStep(LoginActivity login, int destination) {
    // The message names the destination by its resource entry name.
    MainLooper.idleUntil("login step " + login.getResources().getResourceEntryName(destination),
        () -> nav(login).getCurrentDestination().getId() == destination);
  }

  /** The phone step of the password path, then "next" with the agreement ticked. */
  private void phoneStep(LoginActivity login, String phone) {
    // Navigates directly to the phone step of the password path.
    nav(login).navigate(R.id.loginFragment);
    MainLooper.idleUntil("the phone step", () -> true);
    type(login, R.id.edit_login_input_phone, phone);
    // The agreement is ticked before next.
    click(login, R.id.agree_icon_bac);
    click(login, R.id.btn_next);
  }

  private static void tap(DialogFragment dialog, int id) {
    // Dialog views are reached through the fragment's Dialog, not through the activity.
    App.click(dialog.getDialog().findViewById(id));
  }

  @Test
  public void aNewUserRegistersByCodeAndPasswordAndLandsOnTheAdHome() throws Exception {
    LoginActivity login = openLogin();
    // An unknown phone on the password path goes on to set a password.
    phoneStep(login, "13800000001");
    awaitStep(login, R.id.setPasswordFragment);

    // The first child of the code animator asks for a code.
    click(((ViewGroup) view(login, R.id.view_animator_auth_code)).getChildAt(0));
    // The backend keeps the last code sent to each phone.
    MainLooper.idleUntil("the code", () -> backend.users.lastCode("13800000001") != null);
    type(login, R.id.edit_input_auth_code, backend.users.lastCode("13800000001"));
    type(login, R.id.edit_login_input_password, "secret123");
    click(login, R.id.btn_next);
    awaitStep(login, R.id.fillMyProfileFragment);

    Fragment profile = current(login);
    // An 8 × 8 JPEG written to the cache and posted below as the picked picture.
    File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
    try (FileOutputStream out = new FileOutputStream(avatar)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // what the album posts when the user has picked a picture
    SelectImageSubject.getInstance().post(avatar.getPath());
    type(login, R.id.edit_my_nickname, "小明");
    click(login, R.id.layout_select_gender);
    // Woman is picked in the gender dialog, and the birthday dialog is confirmed as it opens.
    tap((DialogFragment) profile.getChildFragmentManager().findFragmentByTag(GenderSelectDialogFragment.TAG), R.id.text_woman_selector);
    click(login, R.id.layout_select_birthday);
    tap((DialogFragment) profile.getChildFragmentManager().findFragmentByTag(BirthdaySelectDialogFragment.TAG), R.id.text_confirm);
    // With avatar, nickname, gender and birthday set, register is enabled.
    assertTrue(view(login, R.id.btn_register).isEnabled());
    click(login, R.id.btn_register);

    started(AdvActivity.class);
    Map<String, Object> user = backend.users.userByTel("13800000001");
    assertEquals("小明", user.get("nickname"));
    // The avatar value is split at its first colon only. The part after it is the key the upload
    // was stored under, so a:b:c gives b:c.
    String avatarKey = ((String) user.get("avatar")).split(":", 2)[1];
    assertNotNull("the avatar was uploaded", backend.object(avatarKey));
    assertTrue(UserUtil.getInstance().isLogin());
  }

  @Test
  public void aRegisteredUserSignsInByPassword() {
    backend.users.addUser("13800000002", "secret123");
    LoginActivity login = openLogin();
    phoneStep(login, "13800000002");
    // A known phone on the password path goes on to enter its password.
    awaitStep(login, R.id.inputPasswordFragment);
    type(login, R.id.edit_login_password, "secret123");
    click(login, R.id.btn_login);

    started(AdvActivity.class);
    assertEquals("13800000002", UserUtil.getInstance().getUser().getTel());
  }

  @Test
  public void whatWaitsForTheLoginGoesOnAfterAStepBackAndSigningIn() {
    backend.users.addUser("13800000009", "secret123");
    boolean[] signedIn = {false};
    // The subscriber runs once a sign-in completes, and the login screens are started for it.
    LoginModule.ensureLogin(Robolectric.buildActivity(BaseActivity.class).setup().get()).subscribe(user -> signedIn[0] = true);
    LoginActivity login = started(LoginActivity.class);
    phoneStep(login, "13800000009");
    awaitStep(login, R.id.inputPasswordFragment);
    // Back from the password step returns to the phone step, and the waiter must still be served
    // after the second try.
    login.onBackPressed();
    awaitStep(login, R.id.loginFragment);
    phoneStep(login, "13800000009");
    awaitStep(login, R.id.inputPasswordFragment);
    type(login, R.id.edit_login_password, "secret123");
    click(login, R.id.btn_login);

    MainLooper.idleUntil("signed in", () -> signedIn[0]);
  }

  @Test
  public void aRegisteredUserSignsInByCode() {
    backend.users.addUser("13800000003", "secret123");
    LoginActivity login = openLogin();
    // There is no navigate here, so the first step sends the phone down the code path.
    type(login, R.id.edit_login_input_phone, "13800000003");
    click(login, R.id.btn_next);
    awaitStep(login, R.id.loginCodeFragment);
    MainLooper.idleUntil("the code", () -> backend.users.lastCode("13800000003") != null);
    ViewGroup boxes = (ViewGroup) view(login, R.id.verificationCodeView);
    String code = backend.users.lastCode("13800000003");
    ((EditText) boxes.getChildAt(0)).setText(code.equals("1111") ? "2222" : "1111");
    MainLooper.idleUntil("the refusal", () -> "验证码错误".equals(toast()));
    assertFalse(UserUtil.getInstance().isLogin());
    ((EditText) boxes.getChildAt(0)).setText(code);

    // The real code typed into the first box signs in.
    started(AdvActivity.class);
    assertEquals("13800000003", UserUtil.getInstance().getUser().getTel());
  }

  @Test
  public void anEmptyPhoneAndAWrongPasswordAreRefused() {
    backend.users.addUser("13800000004", "secret123");
    LoginActivity login = openLogin();
    nav(login).navigate(R.id.loginFragment);
    MainLooper.idleUntil("the phone step", () -> true);
    click(login, R.id.agree_icon_bac);
    click(login, R.id.btn_next);
    // An empty phone is refused, and the step stays the same.
    assertEquals("请输入手机号", toast());
    assertEquals(R.id.loginFragment, nav(login).getCurrentDestination().getId());

    type(login, R.id.edit_login_input_phone, "13800000004");
    click(login, R.id.btn_next);
    awaitStep(login, R.id.inputPasswordFragment);
    type(login, R.id.edit_login_password, "wrong1234");
    click(login, R.id.btn_login);
    // A wrong password is refused; the login screen stays open and no one is signed in.
    MainLooper.idleUntil("the refusal", () -> "密码错误".equals(toast()));
    assertFalse(login.isFinishing());
    assertFalse(UserUtil.getInstance().isLogin());
  }

  @Test
  public void aResetPasswordSignsIn() {
    backend.users.addUser("13800000005", "old12345");
    LoginActivity login = openLogin();
    phoneStep(login, "13800000005");
    awaitStep(login, R.id.inputPasswordFragment);
    // Forgot-password opens the reset screen.
    click(login, R.id.text_forget_login_password);

    FindPasswordActivity reset = started(FindPasswordActivity.class);
    click(((ViewGroup) view(reset, R.id.view_animator_auth_code)).getChildAt(0));
    // The reset code is looked up with the extra "profile" argument, unlike the sign-in codes.
    MainLooper.idleUntil("the code", () -> backend.users.lastCode("13800000005", "profile") != null);
    type(reset, R.id.edit_input_auth_code, backend.users.lastCode("13800000005", "profile"));
    type(reset, R.id.edit_login_input_new_password, "new12345");
    click(reset, R.id.btn_confirm);
    // The reset screen finishes after confirm, which leaves the password step showing.
    MainLooper.idleUntil("the reset", reset::isFinishing);

    // The new password is typed on the password step, which is still open.
    type(login, R.id.edit_login_password, "new12345");
    click(login, R.id.btn_login);
    started(AdvActivity.class);
  }

  @Test
  public void aNewPhoneSignsInByCodeAndCompletesItsProfile() {
    LoginActivity login = openLogin();
    type(login, R.id.edit_login_input_phone, "13800000006");
    click(login, R.id.btn_next);
    awaitStep(login, R.id.loginCodeFragment);
    MainLooper.idleUntil("the code", () -> backend.users.lastCode("13800000006") != null);
    ((EditText) ((ViewGroup) view(login, R.id.verificationCodeView)).getChildAt(0))
        .setText(backend.users.lastCode("13800000006"));
    // An unknown phone on the code path lands on the profile-message step.
    awaitStep(login, R.id.loginMessageFragment);
    click(login, R.id.girlBtn);
    click(login, R.id.finishBtn);

    started(AdvActivity.class);
    // The girl button is stored as sex 1.
    assertEquals(1, ((Number) backend.users.userByTel("13800000006").get("sex")).intValue());
  }

  @Test
  public void weChatAndQqSignInEndFailed() {
    LoginActivity login = openLogin();
    nav(login).navigate(R.id.loginFragment);
    MainLooper.idleUntil("the phone step", () -> true);
    click(login, R.id.agree_icon_bac);
    click(login, R.id.iv_wechat_login);
    MainLooper.idleUntil("WeChat's answer", () -> "登录失败".equals(toast()));
    // Cleared so the QQ wait cannot pass on WeChat's toast.
    ShadowToast.reset();
    click(login, R.id.iv_qq_login);
    MainLooper.idleUntil("QQ's answer", () -> "登录失败".equals(toast()));
    assertFalse(UserUtil.getInstance().isLogin());
  }
}
