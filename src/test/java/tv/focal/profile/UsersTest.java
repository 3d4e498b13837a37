/*
 * Drives another user's profile page and the signed-in user's fans and following lists against a
 * local FocalBackend, checking each tap both on screen and in the backend's follow records. Each
 * test starts the backend, resets the app and signs a user in. Screens are launched through
 * ProfileIntent from a bare BaseActivity. Every FansFollowingActivity reached through firstRow is
 * remembered so that tearDown can remove its fragments before the backend stops.
 */
package tv.focal.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.focal.profile.Session.assertRouteStarted;
import static tv.focal.profile.Session.byText;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.view;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.home.HomeActivityTest;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** Another user's page, as a viewer's card opens it, and my fans and following lists. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
  private FocalBackend backend;
  private int me;
  /**
   * Filled by firstRow and read only in tearDown.
   */
  private final List<FansFollowingActivity> lists = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    me = Session.signIn(backend, "13800000031");
  }

  @After
  public void tearDown() {
    // the lists listen to the app-wide follow subjects until their fragments are destroyed
    for (FansFollowingActivity screen : lists) {
      for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
        // commitNowAllowingStateLoss runs the removal at once and does not throw if the activity
        // has already saved its state.
        screen.getSupportFragmentManager().beginTransaction().remove(f).commitNowAllowingStateLoss();
      }
    }
    // Stopped only after the list fragments are gone.
    backend.stop();
  }

  private static BaseActivity screen() {
    // A bare activity whose only job is to be the context that the launch helpers start from.
    return Robolectric.buildActivity(BaseActivity.class).setup().get();
  }

  @Test
  public void iFollowAndUnfollowAnotherUserAndOpenAChat() {
    // they watched their channel in the home on this device; then I signed in
    int other = Session.signIn(backend, "13800000032");
    // Gives the other user one watched channel, which their page is expected to count as 1.
    HomeActivityTest.watchInHome(backend, backend.profile.addChannel(other, "他的台", "2001"));
    // Signing in again makes this user the current one. The earlier sign-in only left the watch
    // history behind.
    me = Session.signIn(backend, "13800000036");

    ProfileIntent.launchUserPage(screen(), other);
    UserProfileActivity page = started(UserProfileActivity.class);
    TextView name = (TextView) view(page, R.id.text_user_name);
    MainLooper.idleUntil("their profile", () -> "用户0032".contentEquals(name.getText()));
    TextView watched = (TextView) view(page, R.id.text_watched_channel_num);
    MainLooper.idleUntil("their channels", () -> "1".contentEquals(watched.getText()));

    ViewAnimator follow = (ViewAnimator) view(page, R.id.view_animator_user_profile_follow);
    ViewAnimator topBar = (ViewAnimator) view(page, R.id.view_animator_topbar_follow);
    // The follow control gets its click listener only once the follow state has loaded; a click
    // before that would reach no listener.
    MainLooper.idleUntil("the follow state", () -> follow.getCurrentView().hasOnClickListeners());
    click(follow.getCurrentView());
    // Child 1 of the top-bar animator is the followed state. The wait needs the backend record and
    // the screen to agree.
    MainLooper.idleUntil("the follow", () -> backend.users.follows(me, other) && topBar.getDisplayedChild() == 1);
    MainLooper.idleUntil("their fans count", () -> "1".contentEquals(((TextView) view(page, R.id.text_num_user_fans)).getText()));
    // The unfollow is tapped from the top bar, and the main animator going back to child 0 shows
    // that the page caught up.
    click(topBar.getCurrentView());
    MainLooper.idleUntil("the unfollow", () -> !backend.users.follows(me, other) && follow.getDisplayedChild() == 0);

    click(page, R.id.ll_private_chat_bar);
    assertRouteStarted("/private/act/conversation");
  }

  @Test
  public void myFansListFollowsBack() {
    int fan = backend.users.addUser("13800000033", "secret123");
    backend.users.follow(fan, me);

    ProfileIntent.launchMyPage(screen());
    MyProfileActivity myPage = started(MyProfileActivity.class);
    // The tap goes to the parent of the fans label, not to the label itself.
    click((View) byText(myPage, myPage.getString(R.string.profile_fans)).getParent());
    FansFollowingActivity fans = started(FansFollowingActivity.class);
    View row = firstRow(fans, R.id.fans_recycler_view);
    // Expected names end in the phone's last four digits: 13800000033 gives 用户0033.
    assertEquals("用户0033", ((TextView) row.findViewById(R.id.text_user_name)).getText().toString());
    click(row.findViewById(R.id.view_animator_follow));
    MainLooper.idleUntil("the follow back", () -> backend.users.follows(me, fan));
    assertEquals("关注成功", toast());
  }

  @Test
  public void myFollowingListUnfollows() {
    int fan = backend.users.addUser("13800000035", "secret123");
    int idol = backend.users.addUser("13800000034", "secret123");
    // The idol is followed first, and that user is expected in the first row.
    backend.users.follow(me, idol);
    backend.users.follow(me, fan);

    ProfileIntent.launchFansFollowing(screen(), "following");
    FansFollowingActivity following = started(FansFollowingActivity.class);
    View row = firstRow(following, R.id.following_recycler_view);
    assertEquals("用户0034", ((TextView) row.findViewById(R.id.text_user_name)).getText().toString());
    // Child 1 is the already-following state, so the tap below unfollows.
    assertEquals(1, ((ViewAnimator) row.findViewById(R.id.view_animator_follow)).getDisplayedChild());
    click(row.findViewById(R.id.view_animator_follow));
    MainLooper.idleUntil("the unfollow", () -> !backend.users.follows(me, idol));
    // Only the tapped row's user is unfollowed; the other follow remains.
    assertTrue(backend.users.follows(me, fan));
  }

  private View firstRow(FansFollowingActivity screen, int id) {
    // Registered before the wait, so tearDown cleans this screen up even if the wait times out.
    lists.add(screen);
    RecyclerView list = (RecyclerView) view(screen, id);
    // The rows come from the backend and appear later; the first one is returned once any exists.
    MainLooper.idleUntil("the list", () -> list.getChildCount() > 0);
    return list.getChildAt(0);
  }
}
