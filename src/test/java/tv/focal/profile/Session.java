/*
 * Signs a test user in, finds views by the text they show, taps the confirm button of the newest
 * dialog and checks that a route was followed, for the profile, push and settings tests. signIn
 * registers the user with the backend and installs them in UserUtil, so it must run before any
 * screen that reads the current user. assertRouteStarted consumes the queue of started activities
 * as it searches it.
 */
package tv.focal.profile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import backend.FocalBackend;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.util.UserUtil;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** A user signed in on this device, and the screens of other modules that the profile opens. */
public final class Session {
  private Session() {
  }

  /** A registered user, signed in as the sign-in screens leave them; their id. */
  public static int signIn(FocalBackend backend, String tel) {
    // Calling this a second time installs a new user, which is how UsersTest changes who is signed
    // in on the device.
    UserDomain user = new UserDomain();
    user.setId(backend.users.addUser(tel, "secret123"));
    user.setTel(tel);
    // The token is issued for the id that addUser returned just before, so the two calls must stay
    // in this order.
    user.setToken(backend.users.signIn(user.getId()));
    UserUtil.getInstance().setUp(user);
    return user.getId();
  }

  /**
   * The app has gone to the screen of that route: its activity was started or, where the module
   * that owns it is not in this build, ARouter said that it has no such route.
   */
  public static void assertRouteStarted(String path) {
    Postcard postcard = ARouter.getInstance().build(path);
    try {
      // completion resolves the path to a destination class and throws NoRouteFoundException when
      // no module in the build registered that path.
      LogisticsCenter.completion(postcard);
    } catch (NoRouteFoundException e) {
      // String.valueOf turns a missing toast into the text "null", so the wait keeps going instead
      // of failing on a null.
      MainLooper.idleUntil("the route " + path, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(path));
      return;
    }
    String name = postcard.getDestination().getName();
    // Each getNextStartedActivity call removes the intent it returns, so unrelated starts before
    // the match are consumed and no later check can see them.
    for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
      if (i.getComponent() != null && name.equals(i.getComponent().getClassName())) {
        return;
      }
    }
    throw new AssertionError("nothing started for " + path);
  }

  /** The view under root that shows this text. */
  public static View byText(View root, String text) {
    // contentEquals compares with any CharSequence, so styled text matches by its characters
    // alone.
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
      return root;
    }
    // Depth-first in child order: the first matching view wins, and null means that nothing under
    // root shows the text.
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = byText(((ViewGroup) root).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  public static View byText(Activity activity, String text) {
    View found = byText(activity.getWindow().getDecorView(), text);
    assertNotNull("nothing shows " + text, found);
    return found;
  }

  /** Taps the confirm button of the latest ConfirmDialog. */
  public static void confirm() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue("no dialog showing", dialog != null && dialog.isShowing());
    App.click(dialog.findViewById(tv.focal.base.R.id.text_view_confirm));
  }
}
