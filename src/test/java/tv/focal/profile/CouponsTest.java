/*
 * Covers both ends of a coupon against a local backend that seeds coupons and reports their
 * status: the owner listing it, and a merchant scanning and redeeming it. The owner test opens my
 * coupons from my page and reads the first row of the unused and expired pages through firstRow.
 * The merchant tests sign in as the shop, feed the scan screen a code carrying the coupon's key,
 * and check the redemption screen, the toasts and the backend status, which the asserts show as 1
 * before redemption and 2 after.
 */
package tv.focal.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.FocalBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import tv.focal.adv.activity.QRCodeScanActivity;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.profile.fragment.CouponDialogFragment;
import tv.focal.profile.fragment.CouponFragment;
import tv.focal.profile.fragment.ExpireCouponFragment;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** My coupons from my page, and a merchant redeeming one whose code they scanned. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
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

  @Test
  public void myUnusedCouponShowsItsCodeAndTheExpiredOneItsStamp() {
    int me = Session.signIn(backend, "13800000043");
    backend.profile.addCoupon(me, "老王面馆", "13900000001", 5, 50, "2099-12-31");
    // This coupon's date has already passed, so it belongs on the expired page.
    backend.profile.addCoupon(me, "小李烧烤", "13900000002", 10, 100, "2000-01-01");

    ProfileIntent.launchMyPage(Robolectric.buildActivity(BaseActivity.class).setup().get());
    MyProfileActivity page = started(MyProfileActivity.class);
    MainLooper.idleUntil("the coupons", () -> view(page, R.id.couponLayout).getVisibility() == View.VISIBLE);
    click(page, R.id.couponLayout);
    MyCouponActivity coupons = started(MyCouponActivity.class);

    View unused = firstRow(coupons, CouponFragment.class);
    assertEquals("老王面馆", ((TextView) unused.findViewById(R.id.shopAddress)).getText().toString());
    // The cash shown is the 5 passed to addCoupon.
    assertEquals("5", ((TextView) unused.findViewById(R.id.textCash)).getText().toString());
    click(unused.findViewById(R.id.couponQrCode));
    // The code dialog counts as shown only once its QR image has a drawable, which can come later
    // than the dialog itself.
    MainLooper.idleUntil("the code", () -> {
      Fragment dialog = coupons.getSupportFragmentManager().findFragmentByTag(CouponDialogFragment.TAG);
      return dialog != null && dialog.getView() != null
          && ((ImageView) dialog.getView().findViewById(R.id.imageCouponQrCode)).getDrawable() != null;
    });

    ((ViewPager) view(coupons, R.id.viewPager)).setCurrentItem(2);
    // Page 2 of the pager holds the expired coupons.
    View expired = firstRow(coupons, ExpireCouponFragment.class);
    assertEquals("小李烧烤", ((TextView) expired.findViewById(R.id.shopAddress)).getText().toString());
    assertEquals(View.VISIBLE, expired.findViewById(R.id.couponStatus).getVisibility());
  }

  @Test
  public void aMerchantRedeemsAScannedCouponOnlyOnce() throws Exception {
    int customer = backend.users.addUser("13800000042", "secret123");
    // The signed-in merchant's number is the shop number on the coupon; the last test shows a
    // coupon with another shop number refused.
    Session.signIn(backend, "13800000041");
    String key = backend.profile.addCoupon(customer, "老王面馆", "13800000041", 5, 50, "2099-12-31");
    String code = "http://coupons.example/h5?type=5&coupons_key=" + key;

    scan(code);
    ConsumeActivity consume = started(ConsumeActivity.class);
    TextView tel = (TextView) view(consume, R.id.couponCustomerTel);
    // The customer's number is shown masked, so the wait compares against the masked form.
    MainLooper.idleUntil("the coupon", () -> "顾客手机号：138****0042".contentEquals(tel.getText()));
    click(consume, R.id.btnConsume);
    // Status 2 and a finished screen together mark the redemption done.
    MainLooper.idleUntil("the redemption", () -> backend.profile.couponStatus(key) == 2 && consume.isFinishing());
    assertEquals("消费成功", toast());

    // Toasts are cleared before each later step so each wait matches only the refusal that step
    // causes.
    ShadowToast.reset();
    scan(code);
    MainLooper.idleUntil("the refusal", () -> "该优惠券已消费".equals(toast()));

    // a redemption screen that was still open is refused by the backend
    ShadowToast.reset();
    // Launched straight with the key, so no scan runs first; the button gets its listener only
    // after the coupon has loaded.
    ProfileIntent.launchConsumptionPage(Robolectric.buildActivity(BaseActivity.class).setup().get(), key, "13800000042");
    ConsumeActivity again = started(ConsumeActivity.class);
    MainLooper.idleUntil("the coupon again", () -> view(again, R.id.btnConsume).hasOnClickListeners());
    click(again, R.id.btnConsume);
    MainLooper.idleUntil("the refusal", () -> "该优惠券已消费".equals(toast()));
    assertEquals(2, backend.profile.couponStatus(key));
  }

  @Test
  public void anotherShopsCouponIsNotRedeemedHere() throws Exception {
    int customer = backend.users.addUser("13800000044", "secret123");
    Session.signIn(backend, "13800000045");
    // The coupon names a different shop number from the signed-in user's, so the scan is refused
    // and the status stays 1.
    String key = backend.profile.addCoupon(customer, "小李烧烤", "13900000003", 10, 100, "2099-12-31");

    scan("http://coupons.example/h5?type=5&coupons_key=" + key);
    MainLooper.idleUntil("the refusal", () -> "该优惠券不能在本店使用".equals(toast()));
    assertEquals(1, backend.profile.couponStatus(key));
  }

  /** The scan screen's camera sees the QR code of that text. */
  private static void scan(String text) throws Exception {
    // The scan screen finishes once it has read the code, which is what the wait below looks for.
    QRCodeScanActivity screen = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
    App.showQrCode(screen, text);
    MainLooper.idleUntil("the scan", screen::isFinishing);
  }

  private static View firstRow(FragmentActivity screen, Class<? extends Fragment> page) {
    // A one-element array lets the lambda store the list it finds, since a lambda cannot assign a
    // local variable.
    RecyclerView[] list = {null};
    MainLooper.idleUntil("the " + page.getSimpleName(), () -> {
      // Several fragments can be attached at once; each matching fragment with a view overwrites
      // the slot, so the last one found wins.
      for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
        if (page.isInstance(f) && f.getView() != null) {
          list[0] = f.getView().findViewById(R.id.recyclerView);
        }
      }
      return list[0] != null && list[0].getChildCount() > 0;
    });
    // isShown checks the list is actually on screen, so the page asked for is the current one.
    assertTrue(list[0].isShown());
    return list[0].getChildAt(0);
  }
}
