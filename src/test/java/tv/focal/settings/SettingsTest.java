/*
 * Drives the settings screen against a backend started for each test. Every test signs in a fresh
 * user, opens the settings through SettingsIntent from a throwaway BaseActivity, and waits until
 * the screen's click listeners are attached. It then clicks one entry and checks the screen or
 * state that follows. setUp runs App.freshStart before Session.signIn, so the static router and
 * user state left by earlier tests are cleared before the new sign-in.
 */
package tv.focal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.profile.Session.assertRouteStarted;
import static tv.focal.profile.Session.byText;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.view;

import android.webkit.WebView;
import android.widget.TextView;
import backend.FocalBackend;
import com.blankj.utilcode.util.AppUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.focal.MainActivity;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.modules.settings.SettingsIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.SPUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.profile.Session;
import tv.focal.profile.login.LoginActivity;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** The settings that my page opens: logout, the terms and privacy pages, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    Session.signIn(backend, "13800000051");
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /**
   * The launch only records an intent, and started builds the SettingActivity from it. The wait on
   * the about entry's listener matters: a click made before the listeners are set would fail in
   * App.click as a click that does nothing.
   */
  private static SettingActivity openSettings() {
    SettingsIntent.launchSetting(Robolectric.buildActivity(BaseActivity.class).setup().get());
    SettingActivity settings = started(SettingActivity.class);
    MainLooper.idleUntil("the settings", () -> view(settings, R.id.layout_setting_about_app).hasOnClickListeners());
    return settings;
  }

  @Test
  public void logoutForgetsTheUserAndTheNextStartSignsInAgain() {
    // The token is read before the logout so the backend can be asked afterwards whether that
    // session still counts as signed in.
    String token = UserUtil.getInstance().getToken();
    Channel playing = new Channel();
    playing.setId(7);
    // A channel is put into the home store so that the logout runs while a channel is being
    // played.
    HomeStateStore.INSTANCE.setCurrentChannel(playing);

    SettingActivity settings = openSettings();
    click(byText(settings, settings.getString(R.string.settings_logout)));
    MainLooper.idleUntil("the logout", () -> !UserUtil.getInstance().isLogin());
    assertFalse(backend.users.signedIn(token));
    // The default differs from the expected value, so the check passes only when the key is still
    // stored and holds an empty string, not when it was removed.
    assertEquals("", SPUtil.getSp().getString("user_info", "?"));
    assertRouteStarted("/home/act/home");

    // A new start of the main activity with nobody signed in must lead to the login screen, and
    // started fails on its timeout if it never does.
    Robolectric.buildActivity(MainActivity.class).setup();
    started(LoginActivity.class);
  }

  @Test
  public void theTermsOpenInTheWebPage() {
    click(openSettings(), R.id.layout_setting_terms_of_service);
    WebContentActivity page = started(WebContentActivity.class);
    assertEquals(page.getString(R.string.terms_of_service), ((TextView) view(page, R.id.web_content_type)).getText().toString());
    assertEquals("http://company.example/terms-of-service",
        shadowOf((WebView) view(page, R.id.web_content_view)).getLastLoadedUrl());
  }

  @Test
  public void aboutShowsTheVersion() {
    click(openSettings(), R.id.layout_setting_about_app);
    AboutActivity about = started(AboutActivity.class);
    assertEquals("Focal v" + AppUtils.getAppVersionName(),
        ((TextView) view(about, R.id.app_version_name)).getText().toString());
  }
}
