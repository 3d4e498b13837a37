/*
 * Starts a fresh backend for each test and signs a user in locally, then launches MainActivity. It
 * waits for the activity that MainActivity starts next and checks that it is the ad home rather
 * than a login screen.
 */
package tv.focal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import backend.FocalBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.focal.adv.activity.AdvActivity;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.util.UserUtil;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** The splash: who is signed in goes straight to the ad home. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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

  @Test
  public void theSplashSkipsTheLoginScreensForASignedInUser() {
    UserDomain user = new UserDomain();
    user.setId(backend.users.addUser("13800000009", "secret123"));
    user.setTel("13800000009");
    user.setToken("a-token");
    // The backend knows this user and the local session holds the same id. The splash therefore
    // needs no sign-in request of its own.
    UserUtil.getInstance().setUp(user);

    Robolectric.buildActivity(MainActivity.class).setup();
    // A one-element array lets the lambda keep the intent it polls.
    Intent[] next = {null};
    MainLooper.idleUntil("the next screen",
        () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
    assertEquals(AdvActivity.class.getName(), next[0].getComponent().getClassName());
  }
}
