/*
 * Tests the home's second page and the director's card. Both tests open the home through homeOn
 * and find their views by walking the home's fragments. The viewers test checks that the signed-in
 * user's row comes first and has no chat button, and that the other viewer's row starts the chat
 * and the profile; only the started intents are checked. The director test waits for the store's
 * directing info and then follows and unfollows from the card, checking both the backend and the
 * followers label.
 */
package tv.focal.home;

import static org.junit.Assert.assertEquals;
import static tv.focal.home.HomeActivityTest.homeOn;
import static tv.focal.home.HomeActivityTest.waitFor;
import static tv.focal.profile.Session.signIn;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.base.store.HomeStateStore;
import tv.focal.home.fragment.HomeFragment;
import tv.focal.home.fragment.OnlineListChildFragment;
import tv.focal.home.fragment.UserInfoDialogFragment;
import tv.focal.interact.activity.PrivateConversationActivity2;
import tv.focal.profile.UserProfileActivity;
import tv.focal.testing.App;

/** The channel's viewers on the home's second page, and the director's card with follow. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    // The store is a singleton; clearing the directing info keeps the director wait from passing
    // on an earlier test's value.
    HomeStateStore.INSTANCE.setChannelDirectingInfo(null);
  }

  @After
  public void tearDown() {
    HomeActivityTest.closeHome();
    backend.stop();
  }

  @Test
  public void theListShowsTheChannelsViewersMeFirstAndOpensTheirChatAndPage() {
    long channel = backend.home.addChannel("8401", "七台");
    backend.play.play(channel, "regular", "http://media.example/7.mp4");
    int other = backend.users.addUser("13800000095", "secret123");
    backend.home.addAudience(channel, other);
    signIn(backend, "13800000094");
    HomeActivity home = homeOn(backend, channel);

    // Clicking the online count moves the home to the viewers page.
    App.click(home, R.id.ll_online_users_number);
    RecyclerView list = (RecyclerView) page(home).requireView().findViewById(R.id.recycler_view);
    // Both counts are required, the adapter's and the laid-out rows', because
    // findViewHolderForAdapterPosition returns null for rows not laid out yet.
    waitFor("the viewers", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
    View mine = list.findViewHolderForAdapterPosition(0).itemView;
    View theirs = list.findViewHolderForAdapterPosition(1).itemView;
    // Names are expected as 用户 plus the last four digits of the phone: 13800000094 shows 用户0094,
    // the signed-in user, at position 0.
    assertEquals("用户0094", name(mine));
    assertEquals("用户0095", name(theirs));
    // no chat with myself
    assertEquals(View.GONE, mine.findViewById(R.id.home_online_item_message).getVisibility());

    // the intents only: a started chat would keep listening to later tests
    App.click(theirs.findViewById(R.id.home_online_item_message));
    // The chat intent carries the other user's id under "user_id"; the default 0 would show that
    // it was missing.
    assertEquals(other, App.startedIntent(PrivateConversationActivity2.class).getLongExtra("user_id", 0));
    App.click(theirs);
    assertEquals(other, App.startedIntent(UserProfileActivity.class).getLongExtra(ProfileIntent.KEY_UID, 0));
  }

  @Test
  public void theDirectorsCardFollowsAndUnfollows() {
    long channel = backend.home.addChannel("8402", "八台");
    backend.play.play(channel, "regular", "http://media.example/8.mp4");
    int host = backend.users.addUser("13800000096", "secret123");
    backend.home.setDirector(channel, host);
    int me = signIn(backend, "13800000097");
    HomeActivity home = homeOn(backend, channel);
    // The director's avatar needs the directing info to be loaded before a click on it can open
    // the card.
    waitFor("the director", () -> HomeStateStore.INSTANCE.getChannelDirectingInfo() != null);

    App.click(home, R.id.image_channel_director);
    waitFor("the card", () -> home.getSupportFragmentManager().findFragmentByTag(UserInfoDialogFragment.TAG) != null);
    // The dialog's root view is taken from the follow button, and the followers label is found
    // under the same root.
    View card = ((UserInfoDialogFragment) home.getSupportFragmentManager().findFragmentByTag(UserInfoDialogFragment.TAG))
        .getDialog().findViewById(R.id.home_navbar_user_info_follow).getRootView();
    TextView fans = card.findViewById(R.id.home_navbar_user_info_followers);
    // Waits for the director's profile to load, with no followers at first.
    waitFor("the director's profile", () -> "0".contentEquals(fans.getText()));

    App.click(card.findViewById(R.id.home_navbar_user_info_follow));
    // Both the backend's follow record and the label must change, so the card has updated from the
    // answer, not only sent the request.
    waitFor("the follow", () -> backend.users.follows(me, host) && "1".contentEquals(fans.getText()));
    App.click(card.findViewById(R.id.home_navbar_user_info_follow));
    waitFor("the unfollow", () -> !backend.users.follows(me, host) && "0".contentEquals(fans.getText()));
  }

  private static OnlineListChildFragment page(HomeActivity home) {
    // Looks through each HomeFragment's child fragments, since the viewers page is nested there
    // and not in the activity's own fragment list.
    for (Fragment f : home.getSupportFragmentManager().getFragments()) {
      if (f instanceof HomeFragment) {
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
          if (child instanceof OnlineListChildFragment) {
            return (OnlineListChildFragment) child;
          }
        }
      }
    }
    // Fails the test with a message when no viewers page is found, instead of returning null.
    throw new AssertionError("no viewers page");
  }

  private static String name(View row) {
    return ((TextView) row.findViewById(R.id.home_online_item_name)).getText().toString();
  }
}
