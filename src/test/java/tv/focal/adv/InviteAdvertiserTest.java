/*
 * Drives the "recommend" screen's invite-an-advertiser tab and the list of invitees, split by
 * whether an invitation earned a commission. inviteTab opens the tab and leaves the
 * RefereeActivity in the referee field. invite fills in a name and a phone and sends them. The
 * backend is then told which invitee paid, and the list screen must show each invitee on the
 * matching page.
 */
package tv.focal.adv;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.FocalBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.focal.adv.activity.RecommendListActivity;
import tv.focal.adv.activity.RefereeActivity;
import tv.focal.adv.fragment.HasCommissionListFragment;
import tv.focal.adv.fragment.HasNoCommissionListFragment;
import tv.focal.adv.fragment.RecommendAddingAdvFragment;
import tv.focal.adv.fragment.RecommendMessageSentDialogFragment;
import tv.focal.base.util.UserUtil;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** Inviting an advertiser, and the invitations with and without a commission. */
@RunWith(RobolectricTestRunner.class)
public class InviteAdvertiserTest {
  private FocalBackend backend;
  /**
   * Set by inviteTab; the tests read dialogs, toasts and strings through it.
   */
  private RefereeActivity referee;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /** From the ad home, "recommend": the tab of inviting an advertiser; returns the tab's view. */
  private View inviteTab(String tel) {
    // The click starts RefereeActivity, and App.started then returns it.
    App.click(AdvTesting.adHome(backend, tel), R.id.textRecommend);
    // The backend needs the app user's uid signed in before the tab's requests are answered.
    backend.users.signIn(UserUtil.getInstance().getUid());
    referee = App.started(RefereeActivity.class);
    // The fragment is found by type, because the activity can hold other fragments too.
    return fragment(referee.getSupportFragmentManager().getFragments(), RecommendAddingAdvFragment.class).getView();
  }

  /**
   * Returns the first fragment of the given type and fails the test with its simple name when
   * there is none.
   */
  private static Fragment fragment(java.util.List<Fragment> fragments, Class<?> type) {
    for (Fragment f : fragments) {
      if (type.isInstance(f)) {
        return f;
      }
    }
    throw new AssertionError("no " + type.getSimpleName());
  }

  /**
   * Both fields are set before the click, so the tab validates the pair as entered.
   */
  private void invite(View tab, String name, String phone) {
    ((EditText) tab.findViewById(R.id.editRecommendedName)).setText(name);
    ((EditText) tab.findViewById(R.id.editRecommendedPhone)).setText(phone);
    App.click(tab.findViewById(R.id.btnRecommend));
  }

  @Test
  public void invitedAdvertisersAreListedByWhetherTheyEarnedMeACommission() {
    // A fresh advertiser is used for each test.
    View tab = inviteTab("13800000901");
    invite(tab, "张三", "13911110001");
    // The confirmation dialog after the first invitation is closed before the second invitation,
    // so the second one's dialog can be waited for by its tag.
    AdvTesting.dialog(referee, RecommendMessageSentDialogFragment.Companion.getTAG()).findViewById(R.id.cardConfirm).performClick();
    invite(tab, "李四", "13911110002");
    // The dialog appears only after the backend answers, so the test polls for its tag.
    MainLooper.idleUntil("the second invitation", () -> referee.getSupportFragmentManager()
        .findFragmentByTag(RecommendMessageSentDialogFragment.Companion.getTAG()) != null);
    // Only the second invitee pays; 500 cents later shows as ¥5.00 on the commission page.
    backend.recommends.invitePaid("13911110002", 500);

    App.click(tab.findViewById(R.id.btnRecommendList));
    RecommendListActivity list = App.started(RecommendListActivity.class);
    View without = fragment(list.getSupportFragmentManager().getFragments(), HasNoCommissionListFragment.class).getView();
    // The no-commission page holds exactly one row, the first invitee.
    View row = Rows.row((RecyclerView) without.findViewById(R.id.recyclerView), 1, 0);
    assertEquals("张三", ((TextView) row.findViewById(R.id.textName)).getText().toString());

    ((ViewPager) App.view(list, R.id.viewPager)).setCurrentItem(1);
    // The commission page is looked up only after the pager moved to it, since that is when its
    // fragment exists.
    View with = fragment(list.getSupportFragmentManager().getFragments(), HasCommissionListFragment.class).getView();
    row = Rows.row((RecyclerView) with.findViewById(R.id.recyclerView), 1, 0);
    assertEquals("李四", ((TextView) row.findViewById(R.id.textName)).getText().toString());
    // The commission is shown in yuan: 500 cents → ¥5.00.
    assertEquals("¥5.00", ((TextView) row.findViewById(R.id.textIncomeSingle)).getText().toString());
  }

  @Test
  public void anInvalidPhoneIsRefused() {
    // A five-digit phone is refused before anything is sent.
    invite(inviteTab("13800000902"), "张三", "12345");
    // The expected toast text comes from the app's own resource, so the check holds in any locale.
    assertEquals(referee.getString(R.string.contact_number_invalid), App.toast());
  }
}
