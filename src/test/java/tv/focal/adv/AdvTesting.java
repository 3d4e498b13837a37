/*
 * Drives the ad booking screens for the tests as a user would. adHomeController signs in, resets
 * process-wide ad state and opens the ad home through AdvModule. From there, shopsOfTheDistrict,
 * scannedScreenController, chooseFirstDays and chooseMaterial walk the booking screens. dialog,
 * clickItem and layOut underlie them: they wait on the main looper until a view exists, lay lists
 * out at a fixed size so view holders are bound, and click. Each step waits for the screen it
 * opens through App.started, so the helpers must run in booking order.
 */
package tv.focal.adv;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.FocalBackend;
import java.time.Duration;
import java.util.ArrayList;
import java.time.LocalDate;
import java.time.Year;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import tv.focal.adv.activity.AdvActivity;
import tv.focal.adv.activity.CBDListActivity;
import tv.focal.adv.activity.ScreenDirectionActivity;
import tv.focal.adv.fragment.BusinessDistrictDialogFragment;
import tv.focal.adv.fragment.InvolvedIndustryDialogFragment;
import tv.focal.adv.activity.MapActivity;
import tv.focal.adv.activity.QRCodeScanActivity;
import tv.focal.adv.order_account_old.AdvTransactActivity;
import tv.focal.lib_zxing.activity.CaptureFragment;
import tv.focal.lib_zxing.activity.CodeUtils;
import tv.focal.adv.fragment.AdvFragment;
import tv.focal.adv.fragment.OrderFragment;
import tv.focal.adv.store.AdvDataStore;
import tv.focal.adv.store.SearchFilterStore;
import tv.focal.adv.ui.adv_history.AdvHistoryActivity;
import tv.focal.adv.ui.time_choose.TimeChoosePageAdapter;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.adv.AdvModule;
import tv.focal.profile.Session;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** What the ad booking tests share: a signed-in advertiser at the ad home, lists, dialogs. */
public final class AdvTesting {
  private AdvTesting() {
  }

  /** Signs a user in, lets the app use the location and the camera, and opens the ad home. */
  public static AdvActivity adHome(FocalBackend backend, String tel) {
    // The controller is dropped; tests that stop or restart the home use adHomeController instead.
    return adHomeController(backend, tel).get();
  }

  /** Like adHome, with the ad home's controller, for a test that sends it to the back and brings it back. */
  public static ActivityController<AdvActivity> adHomeController(FocalBackend backend, String tel) {
    Session.signIn(backend, tel);
    return signedInAdHomeController();
  }

  /** Like adHomeController, for the user whom the test has signed in. */
  public static ActivityController<AdvActivity> signedInAdHomeController() {
    // the ad and order tabs, the search filters and the order result are one for the process, as an
    // earlier test left them; the order tabs of earlier tests' ad homes still watch that result
    ReflectionHelpers.setStaticField(AdvFragment.class, "sInstance", null);
    // Clearing these static fields forces the next ad home to build new tabs rather than reuse
    // those of an earlier test.
    ReflectionHelpers.setStaticField(OrderFragment.class, "sInstance", null);
    // A new result object means the order tabs of earlier homes, which still observe the old one,
    // get none of this test's updates.
    AdvDataStore.INSTANCE.setOrderResult(new androidx.lifecycle.MutableLiveData<>());
    SearchFilterStore.INSTANCE.reset();
    // Granted before launch, so the map and the scan screens don't stop on a permission request.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    // Launched from a bare BaseActivity the way other modules open the ad page; the AdvActivity it
    // starts is taken up below.
    AdvModule.getService().launchAdvPage(Robolectric.buildActivity(BaseActivity.class).setup().get());
    return App.startedController(AdvActivity.class);
  }

  /**
   * From the ad home to the shops of the business district that the advertiser picks, of the
   * first industry, near where the phone is; two shops are there.
   */
  public static CBDListActivity shopsOfTheDistrict(AdvActivity home) {
    // Regular ad, portrait screen, then the map.
    App.click(home, R.id.deployRegularAdvVideo);
    App.click(App.started(ScreenDirectionActivity.class), R.id.portScreenLayout);
    MapActivity map = App.started(MapActivity.class);
    // Placed a little off the district's shops, near enough that the map counts both of them.
    locatedAt(map, 121.4701, 31.2301);
    TextView near = (TextView) App.view(map, R.id.textShopNumber);
    // The shop count on the map reaches 2 once the location has been handled.
    MainLooper.idleUntil("the shops near", () -> near.getText().toString().contains("2"));

    App.click(map, R.id.textIndustryFilter);
    View industries = dialog(map, InvolvedIndustryDialogFragment.Companion.getTAG());
    // Picks the first industry.
    clickItem(industries.findViewById(R.id.recycler_view_involved_industry_types), 1, 0, R.id.viewSelected);
    App.click(industries.findViewById(R.id.textSure));
    App.click(industries.findViewById(R.id.textSure));

    App.click(map, R.id.textBusinessDistrict);
    View districts = dialog(map, BusinessDistrictDialogFragment.Companion.getTAG());
    // Picks the first district.
    clickItem(districts.findViewById(R.id.cbdRecyclerView), 1, 0, 0);
    App.click(districts.findViewById(R.id.llConfirm));
    CBDListActivity shops = App.started(CBDListActivity.class);
    // the district dialog is one for the process; closed, as the advertiser does coming back
    BusinessDistrictDialogFragment.Companion.getInstance().dismissAllowingStateLoss();
    return shops;
  }

  /** The map's location client finds the phone at that place, twice, as the GPS would. */
  public static void locatedAt(MapActivity map, double lng, double lat) {
    AMapLocation fix = new AMapLocation("gps");
    fix.setLongitude(lng);
    fix.setLatitude(lat);
    // The map's location listener is read from its private field, and locations are fed to it
    // directly.
    AMapLocationListener gps = ReflectionHelpers.getField(map, "locationDelegate");
    gps.onLocationChanged(fix);
    gps.onLocationChanged(fix);
    // the map looks for shops around on its next update, a second later
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    MainLooper.idleUntil("the fix", () -> true);
  }

  /**
   * From the ad home, "exclusive ad", and the camera reads the screen's QR code; returns the deal
   * screen that it opens.
   */
  public static AdvTransactActivity scannedScreen(AdvActivity home, String screenId) {
    return scannedScreenController(home, screenId).get();
  }

  /** Like scannedScreen, with the deal screen's controller, for a test that turns the screen. */
  public static ActivityController<AdvTransactActivity> scannedScreenController(AdvActivity home, String screenId) {
    App.click(home, R.id.deployExclusiveAdvVideo);
    QRCodeScanActivity scan = App.started(QRCodeScanActivity.class);
    // Both the camera fragment and its decode callback are private fields; a successful decode is
    // simulated by calling the callback.
    CaptureFragment camera = ReflectionHelpers.getField(scan, "captureFragment");
    CodeUtils.AnalyzeCallback decoded = ReflectionHelpers.getField(camera, "analyzeCallback");
    // A 1×1 bitmap is enough, since the decoded text carries the screen id.
    decoded.onAnalyzeSuccess(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
        "https://qr.focal.example/adv?type=1&screen_id=" + screenId);
    return App.startedController(AdvTransactActivity.class);
  }

  /** The dialog fragment shown with that tag, once its view is there. */
  public static View dialog(FragmentActivity activity, String tag) {
    View[] found = {null};
    // Polls until the fragment has a view. For a dialog fragment without one, it waits until the
    // dialog shows and takes the dialog's window decor view.
    MainLooper.idleUntil("the dialog " + tag, () -> {
      Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
      Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
      found[0] = f == null ? null : f.getView() != null ? f.getView()
          : dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
      return found[0] != null;
    });
    return found[0];
  }

  /**
   * Chooses the first days that can be chosen on the time page's first month, or on the next one
   * when the first has too few (on a month's last days), as the advertiser does; returns them as
   * the order names them, "yyyy-MM-dd", in the page's month and year.
   */
  public static List<String> chooseFirstDays(FragmentActivity time, int count) {
    ViewPager pager = time.findViewById(R.id.vp_day_of_month);
    TimeChoosePageAdapter months = (TimeChoosePageAdapter) pager.getAdapter();
    int black = time.getResources().getColor(R.color.black);
    // Tries the first two month pages only; on a month's last days the first page may have too few
    // free days.
    for (int page = 0; page < 2; page++) {
      pager.setCurrentItem(page);
      RecyclerView days = dayList(time, months.getMonth(page));
      // the days that can be chosen, by their place in the grid
      Map<Integer, Integer> free = new LinkedHashMap<>();
      // Lays the grid out before each lookup, because only laid-out positions have a view holder.
      for (int i = 0; i < days.getAdapter().getItemCount() && free.size() < count; i++) {
        layOut(days);
        RecyclerView.ViewHolder holder = days.findViewHolderForAdapterPosition(i);
        TextView text = holder == null ? null : holder.itemView.findViewById(R.id.day_text);
        // Black text marks a day that can be chosen; the day number is parsed from the cell.
        if (text != null && text.getCurrentTextColor() == black) {
          free.put(i, Integer.parseInt(text.getText().toString()));
        }
      }
      if (free.size() == count) {
        // the pages count their months on from January of this year, past 12
        LocalDate month = LocalDate.of(Year.now().getValue(), 1, 1).plusMonths(months.getMonth(page) - 1);
        List<String> chosen = new ArrayList<>();
        // LinkedHashMap keeps the grid order, so the days are clicked and returned earliest first.
        for (Map.Entry<Integer, Integer> day : free.entrySet()) {
          // Laid out again because the previous click may have rebound the grid.
          layOut(days);
          App.click(days.findViewHolderForAdapterPosition(day.getKey()).itemView);
          // LocalDate prints as "yyyy-MM-dd", the form the order uses.
          chosen.add(month.withDayOfMonth(day.getValue()).toString());
        }
        return chosen;
      }
    }
    throw new AssertionError("no day to choose");
  }

  /** The day grid of the time page's month page, once it shows its days. */
  private static RecyclerView dayList(FragmentActivity time, int month) {
    RecyclerView[] found = {null};
    MainLooper.idleUntil("the days of month " + month, () -> {
      // Each month page is a child fragment whose "month" argument identifies it.
      for (Fragment page : time.getSupportFragmentManager().findFragmentById(R.id.fl_container).getChildFragmentManager().getFragments()) {
        if (page.getArguments().getInt("month") == month && page.getView() != null) {
          found[0] = page.getView().findViewById(R.id.day_recycler_view);
        }
      }
      // The wait ends only once the grid holds more than seven items.
      return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() > 7;
    });
    return found[0];
  }

  /**
   * On the deal screen, picks the uploaded material at that place of the media library, through
   * "add" and "uploaded before", as the advertiser does.
   */
  public static void chooseMaterial(FragmentActivity deal, int position) {
    RecyclerView videos = deal.findViewById(R.id.vp_adv_upload).findViewById(R.id.recycler_view);
    // The first item of the upload list opens the choice dialog.
    clickItem(videos, 1, 0, 0);
    View choose = dialog(deal, "tag_fragment_choose_adv");
    App.click(choose.findViewById(R.id.tv_from_history));
    // The request is read before the library starts. Robolectric doesn't deliver a result between
    // activities, so it is handed back with receiveResult below.
    Intent asked = shadowOf(deal).peekNextStartedActivityForResult().intent;
    AdvHistoryActivity library = App.started(AdvHistoryActivity.class);
    RecyclerView items = library.findViewById(R.id.recycler_view);
    MainLooper.idleUntil("the library", () -> items.getAdapter().getItemCount() > position);
    layOut(items);
    // Selects the item at that position, then confirms.
    App.click(items.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_select_state));
    App.click(library, R.id.btn_confirm);
    shadowOf(deal).receiveResult(asked, Activity.RESULT_OK, shadowOf(library).getResultIntent());
    MainLooper.idleUntil("the material chosen", () -> true);
  }

  private static void layOut(View view) {
    // A fixed 1080×1920 measure and layout makes a list bind its visible view holders without a
    // real frame.
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1080, 1920);
  }

  /** Waits for the list to show that many items and clicks the view `id` of item `position`. */
  public static void clickItem(RecyclerView list, int count, int position, int id) {
    MainLooper.idleUntil(count + " items", () -> {
      layOut(list);
      // The count must match exactly, so a list still loading more items keeps the wait going.
      return list.getAdapter() != null && list.getAdapter().getItemCount() == count
          && list.findViewHolderForAdapterPosition(position) != null;
    });
    View item = list.findViewHolderForAdapterPosition(position).itemView;
    // An id of 0 clicks the whole item view.
    View target = id == 0 ? item : item.findViewById(id);
    assertNotNull(target);
    App.click(target);
  }
}
