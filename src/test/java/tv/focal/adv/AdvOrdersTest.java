/*
 * Tests the orders tab of the ad home after a booking. A regular booking runs from the district's
 * shops through day and minute choice, material choice and Alipay. The test then returns to the
 * stopped ad home through the success page and opens the order's detail. A second test fills more
 * than one page of orders and checks that the list starts from its first order again after coming
 * back. Both route the app's IO work through RxJavaPlugins for a while and reset it in finally, so
 * later tests see normal scheduling.
 */
package tv.focal.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static tv.focal.adv.AdvTesting.clickItem;
import static tv.focal.adv.AdvTesting.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.BookedAdvOrders;
import backend.FocalBackend;
import com.alipay.sdk.app.PayTask;
import com.google.android.material.tabs.TabLayout;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import tv.focal.adv.activity.AdvActivity;
import tv.focal.adv.activity.CBDListActivity;
import tv.focal.adv.activity.PaymentSuccessfulActivity;
import tv.focal.adv.fragment.PaymentMethodDialogFragment;
import tv.focal.adv.order_account_old.AdvTransactActivity;
import tv.focal.adv.ui.order_detail.OrderDetailActivity;
import tv.focal.adv.ui.time_choose.TimeChooseActivityNew;
import tv.focal.profile.Session;
import tv.focal.testing.App;
import tv.focal.testing.Frames;
import tv.focal.testing.MainLooper;

/** My ad orders as booking and paying leave them, an order's detail and what its screens played. */
@RunWith(RobolectricTestRunner.class)
public class AdvOrdersTest {
  private FocalBackend backend;

  /**
   * Sets up one industry, a city and a district with two shops, of which only the first has a
   * screen. It checks the ID card and adds one piece of material, so the media library has an item
   * at position 0.
   */
  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    backend.advOrders.addIndustryType(1, "餐饮");
    backend.advOrders.addCity("上海", 121.47, 31.23);
    backend.advOrders.addDistrict("上海", "人民广场");
    long first = backend.advOrders.addShop("老王面馆", "人民广场", 121.47, 31.23, 1, "餐饮", 1, 200, 150);
    backend.advOrders.addScreen(first, "SCREEN-1");
    backend.advOrders.addShop("小李咖啡", "人民广场", 121.48, 31.23, 1, "餐饮", 1, 300, 250);
    backend.advOrders.setIdCardChecked("张三", "11010519491231002X");
    backend.adv.addContent(2, "开业大促", "https://media.example/v.mp4", "https://media.example/c.jpg", 15_000);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void aBookingPaidUnderTheStoppedAdHomeIsListedOnItsOrdersTabAndItsDetailShowsEachShopsShareAndTheFirstDaysPlays() throws Exception {
    ActivityController<AdvActivity> atHome = AdvTesting.adHomeController(backend, "13800000701");
    // the advertiser had last looked at the exclusive orders
    TabLayout tabs = (TabLayout) App.view(atHome.get(), R.id.tabLayout);
    // Switching to the orders tab and picking the exclusive list leaves that radio button
    // selected. The checks below then show that a regular payment switches it back.
    tabs.getTabAt(1).select();
    MainLooper.idleUntil("the orders tab", () -> atHome.get().findViewById(R.id.rbAdvScreen) != null);
    App.view(atHome.get(), R.id.rbAdvScreen).performClick();
    tabs.getTabAt(0).select();
    CBDListActivity shops = AdvTesting.shopsOfTheDistrict(atHome.get());
    // covered by the booking screens, the ad home is stopped as on a phone
    atHome.pause().stop();
    // Both shops of the district must be listed before they are chosen.
    MainLooper.idleUntil("the two shops", () -> ((RecyclerView) App.view(shops, R.id.shopRecyclerView)).getAdapter().getItemCount() == 2);
    App.click(shops, R.id.chooseAllShopViewAnimator);
    App.click(shops, R.id.notNullOfChooseShop);
    TimeChooseActivityNew time = App.started(TimeChooseActivityNew.class);
    // Two days, each with the five minutes clicked below, give 10 minutes per shop and 20 minutes
    // over both shops.
    List<String> days = AdvTesting.chooseFirstDays(time, 2);
    for (int m = 0; m < 5; m++) {
      // Clicks the first five items of the 60-item minute grid, one item at a time.
      clickItem((RecyclerView) App.view(time, R.id.minute_recycler_view), 60, m, 0);
    }
    App.click(time, R.id.btn_next);
    AdvTransactActivity deal = App.started(AdvTransactActivity.class);
    AdvTesting.chooseMaterial(deal, 0);
    App.click(deal, R.id.btn_transact);
    // The next Alipay call answers with status 9000, which the app takes as paid and so opens the
    // success page.
    PayTask.setNextResultForTest(Collections.singletonMap("resultStatus", "9000"));
    App.click(dialog(deal, PaymentMethodDialogFragment.Companion.getTAG()).findViewById(R.id.btnAlipay));
    PaymentSuccessfulActivity success = App.started(PaymentSuccessfulActivity.class);
    // The only order in the backend is the one just paid.
    String orderId = (String) backend.advOrders.orders().get(0).get("id");

    App.click(success, R.id.btnCheckOrders);
    // Returns the same AdvActivity brought back to the front, with the screens above it finished.
    AdvActivity home = App.startedAgain(atHome, success, deal, time, shops);
    assertSame(atHome.get(), home);
    // Page 1 of the pager is the orders tab.
    assertEquals(1, ((ViewPager) App.view(home, R.id.viewPager)).getCurrentItem());
    MainLooper.idleUntil("the orders tab", () -> home.findViewById(R.id.rbAdv) != null);
    // The regular list is selected again because the booking was regular, even though the
    // exclusive list was picked before.
    assertTrue(((RadioButton) home.findViewById(R.id.rbAdv)).isChecked());
    View order = Rows.row(home.findViewById(R.id.frameLayout).findViewById(R.id.recyclerView), 1, 0);
    assertEquals("开业大促", text(order, R.id.tv_order_name));
    // 40.00 is 15.00 for one shop plus 25.00 for the other.
    assertEquals("40.00", text(order, R.id.tv_dollar_value_item));

    // three days later, the screen of the first shop played three of its first day's five minutes
    backend.adv.daysPassed(3);
    backend.adv.played(orderId, "SCREEN-1", LocalDate.parse(days.get(0)).minusDays(3).toString(), 3);
    App.click(order);
    OrderDetailActivity detail = App.started(OrderDetailActivity.class);
    // The detail has loaded once its title counts the two shops.
    MainLooper.idleUntil("the order", () -> text(detail.getWindow().getDecorView(), R.id.tv_shop_title).equals("投放店铺(2)"));
    assertEquals("40.00", ((TextView) App.view(detail, R.id.tv_dollar_value_order)).getText().toString());
    // 2 shops × 2 days × 5 minutes = 20 minutes.
    assertEquals("投放总时长：20分钟", text(detail.getWindow().getDecorView(), R.id.bottom_tips));
    RecyclerView shopRows = detail.findViewById(R.id.rv_shop);
    // what each shop's ten minutes cost, adding up to the order's price
    assertEquals(new HashSet<>(Arrays.asList("15.00", "25.00")), new HashSet<>(Arrays.asList(
        text(Rows.row(shopRows, 2, 0), R.id.tv_dollar_value_item), text(Rows.row(shopRows, 2, 1), R.id.tv_dollar_value_item))));
    assertEquals("1块屏幕", text(Rows.row(shopRows, 2, 0), R.id.tv_shop_screen_number));

    // a network may answer the later day's play counts first: the app's IO work runs here, the
    // newest first
    List<Runnable> io = Collections.synchronizedList(new ArrayList<>());
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io::add));
    try {
      App.click(detail, R.id.btn_account);
      MainLooper.idleUntil("the first day's play counts", () -> {
        // Takes tasks from the end of the list, so the request posted last runs first. The first
        // day's counts must still be the ones shown.
        while (!io.isEmpty()) {
          io.remove(io.size() - 1).run();
        }
        return detail.findViewById(R.id.tv_play_time) != null;
      });
    } finally {
      // Resetting the handler matters because a left-over handler would queue every later test's
      // IO work into this list.
      RxJavaPlugins.setIoSchedulerHandler(null);
    }
    // 3 minutes played out of the first day's 5 booked.
    assertEquals("播放：3/5分钟", ((TextView) detail.findViewById(R.id.tv_play_time)).getText().toString());
  }

  @Test
  public void theRegularOrdersStillStartWithTheFirstWhenComingBackFromAnOrderAfterTheSecondPage() {
    // 21 orders are one more than the list's first page, as the wait below for 21 items shows.
    BookedAdvOrders.addRegular(backend, Session.signIn(backend, "13800000702"), "广告", 21);
    ActivityController<AdvActivity> atHome = AdvTesting.signedInAdHomeController();
    ((TabLayout) App.view(atHome.get(), R.id.tabLayout)).getTabAt(1).select();
    MainLooper.idleUntil("the orders tab", () -> atHome.get().findViewById(R.id.rbAdv) != null);
    RecyclerView orders = atHome.get().findViewById(R.id.frameLayout).findViewById(R.id.recyclerView);
    // Waits for the first page's 20 rows before scrolling.
    Rows.row(orders, 20, 0);
    // a swipe up to the end of the list
    orders.smoothScrollToPosition(19);
    // Frames advances the frames that the smooth scroll needs, and reaching the end loads the
    // second page.
    Frames.idleUntil("the second page", () -> orders.getAdapter().getItemCount() == 21);

    // Opens the order shown at the top of the list.
    App.click(orders.getChildAt(0));
    OrderDetailActivity detail = App.started(OrderDetailActivity.class);
    // Stops the home as the detail covers it, so the restart below reloads the orders.
    atHome.pause().stop();
    detail.finish();
    // back at the orders, the list is asked for again; its answer is waited for, on the IO work run at once
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    try {
      atHome.restart().resume();
    } finally {
      RxJavaPlugins.setIoSchedulerHandler(null);
    }
    // Runs the main-thread work that the reload posted.
    MainLooper.idleUntil("the orders back", () -> true);
    orders.scrollToPosition(0);
    // The newest order, "广告1", must be the first row, even after the list has held two pages.
    assertEquals("广告1", text(Rows.row(orders, orders.getAdapter().getItemCount(), 0), R.id.tv_order_name));
  }
}
