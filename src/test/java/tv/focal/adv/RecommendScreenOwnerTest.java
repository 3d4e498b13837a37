/*
 * Follows a user who recommends a merchant as a screen owner through the form, the business type
 * picker, the place search and the confirm dialog, up to the recommendation list and its earnings.
 * setUp seeds two shop types and two places on the backend. screenOwnerTab opens the recommend
 * screen, switches to the second page and returns that page's view for the form helpers.
 */
package tv.focal.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.FocalBackend;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.focal.adv.activity.AdvActivity;
import tv.focal.adv.activity.CheckRecommendListActivity;
import tv.focal.adv.activity.CityActivity;
import tv.focal.adv.activity.RefereeActivity;
import tv.focal.adv.fragment.BusinessTypeDialogFragment;
import tv.focal.adv.fragment.RecommendConfirmDialogFragment;
import tv.focal.adv.fragment.RecommendMessageSentDialogFragment;
import tv.focal.adv.fragment.RecommendScreenOwnerFragment;
import tv.focal.base.util.UserUtil;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** Recommending a merchant as a screen owner, my recommendations and what they earned. */
@RunWith(RobolectricTestRunner.class)
public class RecommendScreenOwnerTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    // Type id 1 is the one the sent recommendation is expected to carry as industry_type.
    backend.recommends.addShopType(1, "餐饮");
    backend.recommends.addShopType(2, "酒店");
    // Only this place matches the search "海岸" below, so the search list holds exactly one item;
    // its street address and longitude are what the form and the request must show.
    backend.recommends.addPlace("深圳市", "海岸城", "文心五路33号", 113.93, 22.51);
    backend.recommends.addPlace("深圳市", "海上世界", "望海路1128号", 113.91, 22.48);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /**
   * Set by screenOwnerTab; used for dialogs and toasts afterwards.
   */
  private RefereeActivity referee;

  /** From the ad home, "recommend", the tab of becoming a screen owner; returns the tab's view. */
  private View screenOwnerTab(String tel) {
    AdvActivity home = AdvTesting.adHome(backend, tel);
    // The user is signed in on the backend before the recommend screen opens, so its requests are
    // answered for that uid.
    backend.users.signIn(UserUtil.getInstance().getUid());
    App.click(home, R.id.textRecommend);
    referee = App.started(RefereeActivity.class);
    ((ViewPager) App.view(referee, R.id.viewPager)).setCurrentItem(1);
    // The pager builds the second page lazily, so the test waits until its first field exists
    // before looking for the fragment.
    MainLooper.idleUntil("the tab", () -> referee.findViewById(R.id.editMerchantSubject) != null);
    for (Fragment f : referee.getSupportFragmentManager().getFragments()) {
      if (f instanceof RecommendScreenOwnerFragment) {
        return f.getView();
      }
    }
    // Fails the test when no RecommendScreenOwnerFragment was created.
    throw new AssertionError("no screen owner tab");
  }

  /**
   * Sets text straight on an EditText found inside the tab.
   */
  private static void type(View tab, int id, String text) {
    ((EditText) tab.findViewById(id)).setText(text);
  }

  @Test
  public void aMerchantRecommendedWithTypeAndAddressIsInMyListAndEarnsOnceOpened() {
    View tab = screenOwnerTab("13800000601");
    type(tab, R.id.editMerchantSubject, "深圳海岸餐饮有限公司");
    type(tab, R.id.editMerchantName, "海岸小馆");
    type(tab, R.id.editPhoneNumber, "13912345678");
    App.click(tab.findViewById(R.id.editBusinessType));
    View types = AdvTesting.dialog(referee, BusinessTypeDialogFragment.Companion.getTAG());
    // The type dialog fetches the types; the test waits until a request has gone out and the
    // dialog's view is inflated.
    MainLooper.idleUntil("the types", () -> backend.requestCount() > 0 && types.findViewById(R.id.btnConfirm) != null);
    // The wheel gets its data after the answer arrives, so confirming before it has a selected
    // item would confirm nothing.
    MainLooper.idleUntil("the types loaded", () ->
        ((com.zyyoona7.wheel.WheelView) types.findViewById(R.id.wheelView)).getSelectedItemData() != null);
    // The wheel starts on the first type, so confirming picks type 1.
    App.click(types.findViewById(R.id.btnConfirm));
    assertEquals("餐饮", ((TextView) tab.findViewById(R.id.editBusinessType)).getText().toString());

    App.click(tab.findViewById(R.id.textAddress));
    CityActivity city = App.started(CityActivity.class);
    App.type(city, R.id.editSearch, "海岸");
    RecyclerView found = city.findViewById(R.id.recyclerView);
    // Picking the one search result closes the city screen and copies the place's street address
    // into the form.
    AdvTesting.clickItem(found, 1, 0, 0);
    assertTrue(city.isFinishing());
    assertEquals("文心五路33号", ((TextView) tab.findViewById(R.id.textAddress)).getText().toString());

    App.click(tab.findViewById(R.id.btnRecommend));
    // Sending first shows a confirm dialog that repeats the merchant's phone.
    View confirm = AdvTesting.dialog(referee, RecommendConfirmDialogFragment.Companion.getTAG());
    assertEquals("13912345678", ((TextView) confirm.findViewById(R.id.textPhoneNum)).getText().toString());
    App.click(confirm.findViewById(R.id.btn_confirm));
    AdvTesting.dialog(referee, RecommendMessageSentDialogFragment.Companion.getTAG());
    // The backend keeps recommendations per referee uid; the first is the one just sent.
    Map<String, Object> sent = backend.recommends.recommendsOf(UserUtil.getInstance().getUid()).get(0);
    assertEquals("海岸小馆", sent.get("shop_name"));
    assertEquals(1, sent.get("industry_type"));
    // The longitude is sent as a string, the place's 113.93 as typed into the backend.
    assertEquals("113.93", sent.get("lng"));

    // Marks the merchant as opened with 1250 cents earned, shown below as 1250 / 100 = 12.50元.
    backend.recommends.screenOwnerOpened("13912345678", 1250);
    App.click(tab.findViewById(R.id.btnRecommendList));
    CheckRecommendListActivity list = App.started(CheckRecommendListActivity.class);
    TextView total = (TextView) App.view(list, R.id.textTotalIncome);
    // The total arrives asynchronously, so the test waits for any text before comparing it.
    MainLooper.idleUntil("the total", () -> total.getText().length() > 0);
    assertEquals("12.50元", total.getText().toString());
    RecyclerView merchants = list.findViewById(R.id.recyclerView);
    View row = Rows.row(merchants, 1, 0);
    // The only row is the recommended merchant, now in the opened state.
    assertEquals("已开通", ((TextView) row.findViewById(R.id.textInvitationState)).getText().toString());
  }

  @Test
  public void anEmptyMerchantPhoneIsAskedForAndNothingIsSent() {
    View tab = screenOwnerTab("13800000602");
    type(tab, R.id.editMerchantSubject, "深圳海岸餐饮有限公司");
    type(tab, R.id.editMerchantName, "海岸小馆");
    App.click(tab.findViewById(R.id.btnRecommend));
    // With the phone left empty, the form is stopped with a toast before anything is sent.
    assertEquals("请输入手机号", App.toast());
    // Nothing is stored for this user, so no request went out.
    assertTrue(backend.recommends.recommendsOf(UserUtil.getInstance().getUid()).isEmpty());
  }
}
