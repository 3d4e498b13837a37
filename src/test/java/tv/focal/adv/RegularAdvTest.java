/*
 * Drives the regular-ad flow under Robolectric against a FocalBackend started for each test. Shops
 * of a business district are chosen, then a day and its minutes, and the deal screen prices the
 * order and places it; the tests read the order back from the backend. setUp seeds one industry,
 * two shops in 人民广场 and a checked identity. The tests that reach the shops call openTheShopsCity
 * first, and the one that does not sees no city. Each screen is taken as the one the previous
 * click started, and main-looper waits sit between a click and any data it loads from the backend.
 */
package tv.focal.adv;

import static org.junit.Assert.assertEquals;
import static tv.focal.adv.AdvTesting.clickItem;
import static tv.focal.adv.AdvTesting.dialog;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.view;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import java.util.Collections;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.focal.adv.activity.CBDListActivity;
import tv.focal.adv.activity.MapActivity;
import tv.focal.adv.activity.ScreenDirectionActivity;
import tv.focal.adv.fragment.BusinessDistrictDialogFragment;
import tv.focal.adv.fragment.DeleteAdvTransactOrderDialogFragment;
import tv.focal.adv.fragment.PaymentMethodDialogFragment;
import tv.focal.adv.fragment.TransactConfirmDialogFragment;
import tv.focal.adv.order_account_old.AdvTransactActivity;
import tv.focal.adv.ui.time_choose.TimeChooseActivityNew;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** A regular ad: orientation, the shops of a business district, the time, the deal. */
@RunWith(RobolectricTestRunner.class)
public class RegularAdvTest {
  /**
   * A fresh backend for each test, started in setUp and stopped in tearDown.
   */
  private FocalBackend backend;
  /**
   * Backend id of 老王面馆, kept so the first test can book one of its minutes outside the app.
   */
  private long first;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    // Industry id 1 matches the industry id given to both shops below.
    backend.advOrders.addIndustryType(1, "餐饮");
    // Both shops are in 人民广场, the district that openTheShopsCity opens. Their last numbers, 150
    // and 250, are the per-minute rates the order's price is built from.
    first = backend.advOrders.addShop("老王面馆", "人民广场", 121.47, 31.23, 1, "餐饮", 2, 200, 150);
    backend.advOrders.addShop("小李咖啡", "人民广场", 121.48, 31.23, 1, "餐饮", 1, 300, 250);
    // The advertiser's identity check is recorded as done before every test.
    backend.advOrders.setIdCardChecked("张三", "11010519491231002X");
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /** The shops' city opened to advertisers, with their business district. */
  private void openTheShopsCity() {
    // The city is placed at the first shop's coordinates.
    backend.advOrders.addCity("上海", 121.47, 31.23);
    backend.advOrders.addDistrict("上海", "人民广场");
  }

  @Test
  public void twoShopsBookedForADayAndTimeArePricedOrderedAndConfirmed() {
    openTheShopsCity();
    // This is the only material, so position 0 in chooseMaterial below picks it, and the order
    // must carry its id.
    long video = backend.adv.addContent(2, "开业视频", "https://media.example/v.mp4", "https://media.example/c.jpg", 15_000);
    CBDListActivity shops = AdvTesting.shopsOfTheDistrict(AdvTesting.adHome(backend, "13800000020"));
    RecyclerView list = (RecyclerView) view(shops, R.id.shopRecyclerView);
    // Select-all is clicked only once both shops are listed, so its count reads 已选2家.
    MainLooper.idleUntil("the two shops", () -> list.getAdapter().getItemCount() == 2);
    click(shops, R.id.chooseAllShopViewAnimator);
    assertEquals("已选2家", ((TextView) view(shops, R.id.textShopStatistics)).getText().toString());
    click(shops, R.id.notNullOfChooseShop);

    // a day, then the first five minutes of 10 o'clock
    TimeChooseActivityNew time = App.started(TimeChooseActivityNew.class);
    String day = AdvTesting.chooseFirstDays(time, 1).get(0);
    click(time, R.id.btn_next);
    // Pressing next before any minute is chosen is refused with a toast.
    assertEquals("no time chosen yet", "请选择时间段", App.toast());
    RecyclerView minutes = (RecyclerView) view(time, R.id.minute_recycler_view);
    // Positions 0 to 4 of the minute list give five minutes on each of the two shops.
    for (int m = 0; m < 5; m++) {
      clickItem(minutes, 60, m, 0);
    }
    assertEquals("投放总时长：5分钟", ((TextView) view(time, R.id.bottom_all)).getText().toString());
    // meanwhile another advertiser took minute 0 at the first shop
    backend.advOrders.book(first, day, 10, 1L);
    click(time, R.id.btn_next);

    AdvTransactActivity deal = App.started(AdvTransactActivity.class);
    TextView total = (TextView) view(deal, R.id.tv_dollar_value);
    // The price loads from the backend, so the test first waits for any text.
    MainLooper.idleUntil("the price", () -> total.getText().length() > 0);
    // Ten shop-minutes are priced before the clash: 150 × 5 + 250 × 5 = 2000 hundredths, shown as
    // ¥20.00.
    assertEquals("¥20.00", total.getText().toString());
    click(deal, R.id.btn_transact);
    // Sending without a material is refused first.
    assertEquals("no material chosen yet", "请选择需要播放的广告", App.toast());
    AdvTesting.chooseMaterial(deal, 0);
    click(deal, R.id.btn_transact);

    // The confirm dialog lists the shops whose chosen time is already taken.
    View conflict = dialog(deal, TransactConfirmDialogFragment.Companion.getTAG());
    assertEquals("老王面馆", ((TextView) ((RecyclerView) conflict.findViewById(R.id.recyclerView))
        .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textShopName)).getText().toString());
    // Confirming goes on with the free minutes, and the payment dialog that follows comes after
    // the order is placed.
    click(conflict.findViewById(R.id.btnTransact));
    dialog(deal, PaymentMethodDialogFragment.Companion.getTAG());
    Map<String, Object> order = backend.advOrders.orders().get(0);
    assertEquals(1, order.get("status"));
    // Minute 0 at 老王面馆 is dropped, leaving 4 + 5 = 9 minutes priced at 150 × 4 + 250 × 5 = 1850.
    assertEquals(9, order.get("minutes"));
    assertEquals(150L * 4 + 250 * 5, order.get("price"));
    assertEquals(java.util.Collections.singletonList(video), order.get("content_id"));
  }

  @Test
  public void anOrderWithEveryShopTakenOffIsNotMade() {
    openTheShopsCity();
    backend.adv.addContent(2, "开业视频", "https://media.example/v.mp4", "https://media.example/c.jpg", 15_000);
    CBDListActivity shops = AdvTesting.shopsOfTheDistrict(AdvTesting.adHome(backend, "13800000020"));
    RecyclerView list = (RecyclerView) view(shops, R.id.shopRecyclerView);
    MainLooper.idleUntil("the two shops", () -> list.getAdapter().getItemCount() == 2);
    click(shops, R.id.chooseAllShopViewAnimator);
    click(shops, R.id.notNullOfChooseShop);
    TimeChooseActivityNew time = App.started(TimeChooseActivityNew.class);
    AdvTesting.chooseFirstDays(time, 1);
    clickItem((RecyclerView) view(time, R.id.minute_recycler_view), 60, 0, 0);
    click(time, R.id.btn_next);

    AdvTransactActivity deal = App.started(AdvTransactActivity.class);
    AdvTesting.chooseMaterial(deal, 0);
    // The deal's list of ordered shops, one row each.
    RecyclerView ordered = (RecyclerView) view(deal, R.id.advTransactRecyclerView);
    // left is the number of rows still listed, 2 then 1. Each time, row 0's delete button is
    // pressed and its confirm dialog accepted.
    for (int left = 2; left > 0; left--) {
      clickItem(ordered, left, 0, R.id.btn_delete);
      click(dialog(deal, DeleteAdvTransactOrderDialogFragment.Companion.getTAG()).findViewById(R.id.btn_confirm));
    }
    // With no shop left, sending is refused and the backend holds no order.
    click(deal, R.id.btn_transact);
    assertEquals("请选择投放店铺", App.toast());
    assertEquals(0, backend.advOrders.orders().size());
  }

  @Test
  public void allTheDistrictsOfACityChosenAtOnceOpenTheirShops() {
    openTheShopsCity();
    // The district path starts from the ad home's regular-ad button and the portrait choice.
    click(AdvTesting.adHome(backend, "13800000023"), R.id.deployRegularAdvVideo);
    click(App.started(ScreenDirectionActivity.class), R.id.portScreenLayout);
    MapActivity map = App.started(MapActivity.class);
    click(map, R.id.textBusinessDistrict);
    View districts = dialog(map, BusinessDistrictDialogFragment.Companion.getTAG());
    RecyclerView cbds = districts.findViewById(R.id.cbdRecyclerView);
    // The single opened district must be listed before choose-all is clicked.
    MainLooper.idleUntil("the district", () -> cbds.getChildCount() == 1);
    click(districts.findViewById(R.id.viewChooseAll));
    click(districts.findViewById(R.id.llConfirm));
    CBDListActivity shops = App.started(CBDListActivity.class);
    assertEquals("人民广场", ((TextView) view(shops, R.id.textCBDSelectedTitle)).getText().toString());
    // The dialog is closed before the test ends, for the same reason as in the next test.
    click(districts.findViewById(R.id.imageBack));
  }

  @Test
  public void theBusinessDistrictsOpenEmptyWhileNoCityIsOpened() {
    // There is no openTheShopsCity here, so the backend has no opened city.
    click(AdvTesting.adHome(backend, "13800000022"), R.id.deployRegularAdvVideo);
    click(App.started(ScreenDirectionActivity.class), R.id.portScreenLayout);
    MapActivity map = App.started(MapActivity.class);
    // The request count so far lets the wait below tell when the dialog's request for opened
    // cities has reached the backend.
    int asked = backend.requestCount();
    // A one-slot array lets the lambda hand the dialog's view out.
    View[] districts = {null};
    // Opening the dialog against an empty answer must raise no crash.
    assertEquals(Collections.emptyList(), App.crashesDuring(() -> {
      click(map, R.id.textBusinessDistrict);
      districts[0] = dialog(map, BusinessDistrictDialogFragment.Companion.getTAG());
      MainLooper.idleUntil("the opened cities", () -> backend.requestCount() > asked);
    }));
    assertEquals(0, ((RecyclerView) districts[0].findViewById(R.id.cityRecyclerView)).getAdapter().getItemCount());
    // closed, as the dialog is one for the process
    click(districts[0].findViewById(R.id.imageBack));
  }
}
