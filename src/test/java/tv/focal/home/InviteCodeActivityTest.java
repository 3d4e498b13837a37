/*
 * Tests the beta invite code page: it is opened through MobileIntent from a throwaway
 * BaseActivity, and its retry button is clicked to ask the backend whether an invite is needed. A
 * valid code leads to WelcomeActivity and is not asked for again on the same device. A wrong code
 * is refused with a toast, and the obtain link opens a page that fetches the invite link.
 */
package tv.focal.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.type;

import android.view.View;

import backend.FocalBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.mobile.MobileIntent;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** The beta's invite code: checked, applied once, and the page that leads to one. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {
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

  /** type 2: the check failed once; its retry asks the backend again. */
  private InviteCodeActivity retried() {
    MobileIntent.launchInviteCode(Robolectric.buildActivity(BaseActivity.class).setup().get(), 2);
    InviteCodeActivity activity = App.started(InviteCodeActivity.class);
    // Clicking retry sends the check request; returning right after the click leaves callers to
    // wait for the answer.
    click(activity, tv.focal.base.R.id.btn_retry);
    return activity;
  }

  private InviteCodeActivity inviteCode() {
    InviteCodeActivity activity = retried();
    // The empty layout going GONE is taken as the check having answered that a code is needed.
    MainLooper.idleUntil("the check", () -> activity.findViewById(tv.focal.base.R.id.ll_empty).getVisibility() == View.GONE);
    return activity;
  }

  @Test
  public void aValidCodeLetsThisDeviceInOnce() {
    backend.home.needInvite("246810");
    InviteCodeActivity activity = inviteCode();

    type(activity, R.id.edit_invite_code, "246810");
    click(activity, R.id.btn_confirm);
    App.started(WelcomeActivity.class);
    // The confirm click both starts WelcomeActivity and finishes the invite page.
    assertEquals(true, activity.isFinishing());

    InviteCodeActivity again = retried();
    // On the second check the backend no longer asks this device for a code, so the page finishes
    // by itself and again leads to WelcomeActivity.
    MainLooper.idleUntil("no invite needed now", again::isFinishing);
    App.started(WelcomeActivity.class);
  }

  @Test
  public void aWrongCodeIsRefused() {
    backend.home.needInvite("246810");
    InviteCodeActivity activity = inviteCode();

    type(activity, R.id.edit_invite_code, "111111");
    click(activity, R.id.btn_confirm);
    MainLooper.idleUntil("the refusal", () -> App.toast() != null);
    assertEquals("邀请码无效", App.toast());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void theObtainPageLoadsTheInviteLink() {
    backend.home.needInvite("246810");
    InviteCodeActivity activity = inviteCode();
    // A snapshot of the request count; any request made after the click shows that the obtain page
    // fetched its link.
    int calls = backend.requestCount();
    click(activity, R.id.ll_obtain_invite_code);
    ObtainInviteCodeActivity obtain = App.started(ObtainInviteCodeActivity.class);
    MainLooper.idleUntil("the invite link", () -> backend.requestCount() > calls);
    assertEquals(obtain.getString(R.string.app_obtain_invite_code),
        ((android.widget.TextView) obtain.findViewById(tv.focal.base.R.id.base_toolbar_title)).getText().toString());
  }
}
