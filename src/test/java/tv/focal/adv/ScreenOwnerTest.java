/*
 * Covers a screen owner's side of the ad home: binding a scanned screen to their shop, renaming
 * screens, the income page and the videos a screen plays. ownersHome seeds a shop and screen for a
 * signed-in user and reopens the ad home. firstScreen moves to the owner's tab and polls until the
 * first shop's first screen shows the expected remark. The first test drives the scanner by
 * reflection instead, delivering a decoded QR text straight to its callback.
 */
package tv.focal.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.FocalBackend;
import java.util.Calendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import tv.focal.adv.activity.AdvActivity;
import tv.focal.adv.activity.AdvBenefitActivity;
import tv.focal.adv.activity.QRCodeScanActivity;
import tv.focal.adv.fragment.ModifyRemarksDialogFragment;
import tv.focal.adv.fragment.ScreenBindingSuccessfulDialogFragment;
import tv.focal.adv.fragment.ScreenOwnerFragment;
import tv.focal.adv.fragment.UploadDialogFragment;
import tv.focal.adv.ui.dialog.ConfirmDialogFragmentKt;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.adv.AdvModule;
import tv.focal.base.util.UserUtil;
import tv.focal.lib_zxing.activity.CaptureFragment;
import tv.focal.lib_zxing.activity.CodeUtils;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** Binding a scanned screen to my shop, my shops and screens, renaming one, my income. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOwnerTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    // ScreenOwnerFragment keeps an instance in the static field sInstance, and static state
    // outlives a single test, so it is cleared before each one.
    ReflectionHelpers.setStaticField(ScreenOwnerFragment.class, "sInstance", null);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /** The ad home's screen owner tab; returns the first screen of the first shop, once it shows that remark. */
  private static View firstScreen(AdvActivity home, String remark) {
    ((ViewPager) App.view(home, R.id.viewPager)).setCurrentItem(2);
    // The pager creates the owner's tab only once selected, so the test waits for its shop list.
    MainLooper.idleUntil("the owner's tab", () -> home.findViewById(R.id.shopRecyclerView) != null);
    RecyclerView shops = home.findViewById(R.id.shopRecyclerView);
    View[] screen = {null};
    // The rows are looked up again on every poll, because the lists can rebind after the backend
    // answers.
    MainLooper.idleUntil("the screen " + remark, () -> {
      RecyclerView screens = Rows.row(shops, 1, 0).findViewById(R.id.screenRecyclerView);
      screen[0] = Rows.row(screens, 1, 0);
      // An empty remark matches a screen that has none.
      return remark.contentEquals(((TextView) screen[0].findViewById(R.id.textScreenComment)).getText());
    });
    return screen[0];
  }

  /** A user with a shop and a screen in it at the ad home; the shop's id is left in `shop`. */
  private AdvActivity ownersHome(String tel, String screenId) {
    // adHome creates and signs in the app user; the backend then needs the same uid signed in
    // before the shop is added for it.
    AdvTesting.adHome(backend, tel);
    backend.users.signIn(UserUtil.getInstance().getUid());
    // The shop id is left in the shop field for the caller.
    shop = backend.adv.addShop(UserUtil.getInstance().getUid(), "老王面馆", "中山路1号", 1, "餐饮");
    backend.adv.addScreen(shop, screenId, "55寸", 1);
    // The ad page is launched again from a throwaway BaseActivity, so a new AdvActivity loads the
    // shop and screen just added.
    AdvModule.getService().launchAdvPage(Robolectric.buildActivity(BaseActivity.class).setup().get());
    return App.started(AdvActivity.class);
  }

  private long shop;

  @Test
  public void aScannedScreenIsBoundToMyShopWithItsRemarkAndRenamed() throws Exception {
    ActivityController<AdvActivity> atHome = AdvTesting.adHomeController(backend, "13800001001");
    AdvActivity bound = atHome.get();
    // The shop exists before the scan, so the scanned screen has a shop to be bound to.
    backend.adv.addShop(UserUtil.getInstance().getUid(), "老王面馆", "中山路1号", 1, "餐饮");
    App.click(bound, R.id.imageQRScan);
    // The home is paused before the scanner starts and stopped after it, the order in which
    // Android moves one activity under another.
    atHome.pause();
    ActivityController<QRCodeScanActivity> scanning = App.startedController(QRCodeScanActivity.class);
    atHome.stop();
    // The capture fragment and its callback are private, so they are read by reflection to deliver
    // a decoded text without a camera.
    CaptureFragment camera = ReflectionHelpers.getField(scanning.get(), "captureFragment");
    CodeUtils.AnalyzeCallback decoded = ReflectionHelpers.getField(camera, "analyzeCallback");
    // The QR text names the screen SCREEN-9 in its screen_id parameter.
    decoded.onAnalyzeSuccess(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
        "https://qr.focal.example/adv?type=0&screen_id=SCREEN-9&adv_channel=9&device_model=55寸");
    // the system closes the scanner and brings back the ad home under it, as its launch mode asks;
    // a second ad home took the tabs over, and the first one threw on coming back
    assertSame(bound, App.startedAgain(atHome, scanning.get()));
    // The scanner is closed after returning to the home, as the system would finish it.
    scanning.pause().stop().destroy();
    // Binding succeeds with a dialog that asks for the screen's remark.
    View note = AdvTesting.dialog(bound, ScreenBindingSuccessfulDialogFragment.Companion.getTAG());
    ((EditText) note.findViewById(R.id.editScreenNote)).setText("门口");
    App.click(note.findViewById(R.id.btnNext));

    View screen = firstScreen(bound, "门口");
    // The id text holds more than the id, so the regex keeps only SCREEN-9 before comparing.
    assertEquals("SCREEN-9", ((TextView) screen.findViewById(R.id.textScreenId)).getText().toString().replaceAll(".*(SCREEN-9).*", "$1"));
    App.click(screen.findViewById(R.id.textModifyRemarks));
    // Renaming goes through its own dialog; the new remark must replace the old one in the list.
    View rename = AdvTesting.dialog(bound, ModifyRemarksDialogFragment.Companion.getTAG());
    ((EditText) rename.findViewById(R.id.editModifyRemarks)).setText("收银台");
    App.click(rename.findViewById(R.id.btn_confirm));
    firstScreen(bound, "收银台");
  }

  @Test
  public void anEmptyRemarkLeavesTheScreensName() {
    AdvActivity home = ownersHome("13800001002", "SCREEN-8");
    // A freshly added screen has no remark, so the empty remark is waited for.
    App.click(firstScreen(home, "").findViewById(R.id.textModifyRemarks));
    View rename = AdvTesting.dialog(home, ModifyRemarksDialogFragment.Companion.getTAG());
    ((EditText) rename.findViewById(R.id.editModifyRemarks)).setText("  ");
    // Request count taken just before confirming, so any request the confirm sends would show up.
    int asked = backend.requestCount();
    App.click(rename.findViewById(R.id.btn_confirm));
    // The dialog closes either way, so the test waits for its tag to go.
    MainLooper.idleUntil("the dialog closed", () -> home.getSupportFragmentManager()
        .findFragmentByTag(ModifyRemarksDialogFragment.Companion.getTAG()) == null);
    // No request was sent for the blank remark.
    assertEquals(asked, backend.requestCount());
  }

  @Test
  public void myIncomeShowsTheTotalAndTheMonthByScreen() {
    AdvActivity home = ownersHome("13800001003", "SCREEN-7");
    // Last month's income counts in the total but not in this month.
    Calendar lastMonth = Calendar.getInstance();
    lastMonth.add(Calendar.MONTH, -1);
    backend.adv.addIncome("SCREEN-7", lastMonth.getTimeInMillis(), 2000);
    // This month holds 1250 + 100 = 1350 cents, shown as ¥13.50; with last month's 2000 the total
    // is 3350, shown as 33.50.
    backend.adv.addIncome("SCREEN-7", System.currentTimeMillis(), 1250);
    backend.adv.addIncome("SCREEN-7", System.currentTimeMillis(), 100);
    // Waits for the owner's tab and its screen before opening the income page.
    firstScreen(home, "");

    App.click(home, R.id.viewCheckoutIncome);
    AdvBenefitActivity income = App.started(AdvBenefitActivity.class);
    TextView month = (TextView) App.view(income, R.id.textBenefitOfMonth);
    // The income loads asynchronously, so the test waits for this month's text before reading any
    // value.
    MainLooper.idleUntil("this month's income", () -> month.getText().length() > 0);
    assertEquals("33.50", ((TextView) App.view(income, R.id.textTotalBenefit)).getText().toString());
    assertEquals("¥13.50", month.getText().toString());
    // The screen's row for this month carries the same 1350 cents, since the shop has one screen.
    View row = Rows.row(income.findViewById(R.id.benefitRecyclerView), 1, 0);
    assertEquals("¥13.50", ((TextView) row.findViewById(R.id.textBenefitNumber)).getText().toString());
  }

  @Test
  public void aVideoOfMyLibraryPlaysOnAnIdleScreenUntilDeleted() {
    AdvActivity home = ownersHome("13800001004", "SCREEN-6");
    backend.adv.addContent(2, "开业", "https://oss.example/a.mp4", "https://oss.example/a.jpg", 15000);
    backend.adv.addContent(2, "周年庆", "https://oss.example/b.mp4", "https://oss.example/b.jpg", 15000);
    App.click(firstScreen(home, "").findViewById(R.id.viewAddVideo));
    View upload = AdvTesting.dialog(home, UploadDialogFragment.Companion.getTAG());
    // The upload dialog lists both library videos; the second one is picked.
    App.click(Rows.row((RecyclerView) upload.findViewById(R.id.uploadedVideosView), 2, 1));
    App.click(upload.findViewById(R.id.btnConfirm));

    View[] video = {null};
    MainLooper.idleUntil("the idle video", () -> {
      RecyclerView videos = firstScreen(home, "").findViewById(R.id.videoRecyclerView);
      // The row is stored from inside the lambda, and the assignment is part of the condition.
      return videos.getAdapter().getItemCount() == 1 && (video[0] = Rows.row(videos, 1, 0)) != null;
    });
    App.click(video[0].findViewById(R.id.imageDelete));
    View confirm = null;
    // The confirm dialog has no tag to look it up by, so it is searched by type; the last one
    // found is kept.
    for (Fragment f : home.getSupportFragmentManager().getFragments()) {
      if (f instanceof ConfirmDialogFragmentKt) {
        confirm = f.getView();
      }
    }
    App.click(confirm.findViewById(R.id.btn_confirm));
    // The screen's video list refreshes after the deletion, so the test polls until it is empty.
    MainLooper.idleUntil("the video deleted", () ->
        ((RecyclerView) firstScreen(home, "").findViewById(R.id.videoRecyclerView)).getAdapter().getItemCount() == 0);
  }

  @Test
  public void aWelcomeVideoIsSetForMyShop() {
    AdvActivity home = ownersHome("13800001005", "SCREEN-5");
    // The welcome video comes from its own backend list, not from the ad content.
    backend.adv.addWelcomeVideo("欢迎光临", "https://oss.example/w.mp4", "https://oss.example/w.jpg");
    View screen = firstScreen(home, "");
    // The welcome tab is chosen first, so its add button is the one clicked next.
    App.click(screen.findViewById(R.id.tv_welcome_adv));
    App.click(screen.findViewById(R.id.viewAddWelcomeVideo));
    View choose = AdvTesting.dialog(home, UploadDialogFragment.Companion.getTAG());
    App.click(Rows.row((RecyclerView) choose.findViewById(R.id.uploadedVideosView), 2, 1));
    App.click(choose.findViewById(R.id.btnConfirm));
    // The welcome video's block shows only after the choice is saved, so the test polls the first
    // screen until it is visible.
    MainLooper.idleUntil("the welcome video", () ->
        firstScreen(home, "").findViewById(R.id.include_welcome_video).getVisibility() == View.VISIBLE);
  }
}
