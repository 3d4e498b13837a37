/*
 * Opens the ad home through AdvModule's service and checks what it builds from the backend's data.
 * The user is installed directly through UserUtil, so no login page is involved. The notices must
 * appear as one scrolling line, the ad tab must be selected first, and there is a third shop
 * owner's tab only when the user owns a shop: three tabs with a shop, two without.
 */
package tv.focal.adv.activity;

import static org.junit.Assert.assertEquals;
import static tv.focal.testing.App.view;

import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;
import backend.FocalBackend;
import com.google.android.material.tabs.TabLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.focal.adv.R;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.modules.adv.AdvModule;
import tv.focal.base.util.UserUtil;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** The ad home that the splash opens, as the backend fills it. */
@RunWith(RobolectricTestRunner.class)
public class AdvActivityTest {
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

  /**
   * Registers the number with the backend and installs a UserDomain carrying that id, the number
   * and a token as the signed-in user. The id is returned so that the test can attach shops to it.
   */
  private int signIn(String tel) {
    UserDomain user = new UserDomain();
    user.setId(backend.users.addUser(tel, "secret123"));
    user.setTel(tel);
    user.setToken("a-token");
    UserUtil.getInstance().setUp(user);
    return user.getId();
  }

  @Test
  public void itOpensOnTheAdTabWithTheNoticesAndAShopOwnersTab() {
    int uid = signIn("13800000010");
    backend.adv.addBenefitBroadcast("张先生投放了广告");
    backend.adv.addBenefitBroadcast("李女士获得收益");
    backend.adv.addShop(uid, "老王面馆", "中山路1号", 1, "餐饮");

    AdvModule.getService().launchAdvPage(Robolectric.buildActivity(BaseActivity.class).setup().get());
    AdvActivity adv = App.started(AdvActivity.class);

    TextView notices = (TextView) view(adv, R.id.textScrollingMessage);
    MainLooper.idleUntil("the notices", () -> notices.getText().length() > 0);
    // The notices are joined with a tab character, and the one added last comes first.
    assertEquals("李女士获得收益\t张先生投放了广告", notices.getText().toString());
    TabLayout tabs = (TabLayout) view(adv, R.id.tabLayout);
    // The shop owner's tab is added after the first two, so the test waits for the count to reach
    // three.
    MainLooper.idleUntil("the shop owner's tab", () -> tabs.getTabCount() == 3);
    assertEquals(0, tabs.getSelectedTabPosition());
    assertEquals(0, ((ViewPager) view(adv, R.id.viewPager)).getCurrentItem());
  }

  @Test
  public void aUserWithoutShopsHasNoShopOwnersTab() {
    signIn("13800000011");
    AdvModule.getService().launchAdvPage(Robolectric.buildActivity(BaseActivity.class).setup().get());
    AdvActivity adv = App.started(AdvActivity.class);
    // Waits until the backend has answered at least two requests, the test taking that as the shop
    // list having come back; only then is a count of two tabs meaningful.
    MainLooper.idleUntil("the shop list", () -> backend.requestCount() >= 2);
    assertEquals(2, ((TabLayout) view(adv, R.id.tabLayout)).getTabCount());
  }
}
