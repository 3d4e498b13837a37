/*
 * Tests the QR scanner and the TV-box authorisation that a scanned box code leads to. A scan is
 * simulated by feeding an encoded frame to the scanner's camera preview. A box code carries type 4
 * and a device id, and it opens AuthTvDeviceActivity, where a merchant's phone number is typed and
 * confirmed. The backend seeds merchants and shops through adv and answers through tv which shop a
 * device got bound to.
 */
package tv.focal.tv_binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.type;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.FocalBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.camera.CameraIntent;
import tv.focal.lib_zxing.activity.CaptureActivity;
import tv.focal.profile.Session;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;
import tv.focal.tv_binding.ui.AuthTvDeviceActivity;

/** Scanning codes with the QR screen, and authorising a scanned TV box for my shop. */
@RunWith(RobolectricTestRunner.class)
public class TvBindingTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    Session.signIn(backend, "13800000061");
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void aScannedTvBoxIsBoundToTheOnlyShopOfTheMerchantsPhoneAtOnce() throws Exception {
    // A merchant with a single shop: confirming the phone number binds the box at once, with no
    // shop to pick.
    long shop = backend.adv.addShop(backend.users.addUser("13800000062", "secret123"), "老王面馆", "中山路1号", 1, "餐饮");

    AuthTvDeviceActivity auth = scanTvBox("BOX-1");
    type(auth, R.id.editPhoneNumber, "13800000062");
    click(auth, R.id.cardConfirm);
    // Comparing from the id side keeps the check false, rather than throwing, while shopOf still
    // gives null.
    MainLooper.idleUntil("the binding", () -> Long.valueOf(shop).equals(backend.tv.shopOf("BOX-1")));
  }

  @Test
  public void aMerchantWithOneShopIsShownTheSuccessPageAndNoShopsToPick() throws Exception {
    backend.adv.addShop(backend.users.addUser("13800000065", "secret123"), "小李面馆", "中山路3号", 1, "餐饮");

    AuthTvDeviceActivity auth = scanTvBox("BOX-4");
    type(auth, R.id.editPhoneNumber, "13800000065");
    click(auth, R.id.cardConfirm);
    MainLooper.idleUntil("the success page", () -> Session.byText(auth.getWindow().getDecorView(), auth.getString(R.string.tv_device_auth_success)) != null);
    // The shop list is never created for a merchant with one shop.
    assertNull(auth.findViewById(R.id.shopsToSelect));
  }

  @Test
  public void aMerchantWithSeveralShopsPicksOne() throws Exception {
    int merchant = backend.users.addUser("13800000063", "secret123");
    backend.adv.addShop(merchant, "一号店", "中山路1号", 1, "餐饮");
    long second = backend.adv.addShop(merchant, "二号店", "中山路2号", 1, "餐饮");

    AuthTvDeviceActivity auth = scanTvBox("BOX-2");
    type(auth, R.id.editPhoneNumber, "13800000063");
    click(auth, R.id.cardConfirm);
    // The list appears only after the backend answers, so the wait covers both its presence and
    // its two rows.
    MainLooper.idleUntil("the shops", () -> auth.findViewById(R.id.shopsToSelect) != null
        && ((RecyclerView) auth.findViewById(R.id.shopsToSelect)).getChildCount() == 2);
    RecyclerView shops = (RecyclerView) App.view(auth, R.id.shopsToSelect);
    // Confirming before a shop is picked is refused with a toast.
    click(auth, R.id.cardConfirm);
    assertEquals(auth.getString(R.string.tv_device_select_shop_to_bind), toast());

    // Picks the second row, the shop whose id the binding below must get.
    click(shops.getChildAt(1));
    assertEquals("二号店", ((TextView) shops.getChildAt(1).findViewById(R.id.textShopName)).getText().toString());
    click(auth, R.id.cardConfirm);
    MainLooper.idleUntil("the binding", () -> Long.valueOf(second).equals(backend.tv.shopOf("BOX-2")));
    MainLooper.idleUntil("the success page", () -> Session.byText(auth.getWindow().getDecorView(), auth.getString(R.string.tv_device_auth_success)) != null);
  }

  @Test
  public void aPhoneOfNoUserBindsNothing() throws Exception {
    AuthTvDeviceActivity auth = scanTvBox("BOX-3");
    type(auth, R.id.editPhoneNumber, "13800000064");
    click(auth, R.id.cardConfirm);
    // A number with no user behind it gives the not-enrolled toast, and the box stays unbound.
    MainLooper.idleUntil("the refusal", () -> auth.getString(R.string.tv_device_phone_number_not_enrolled).equals(toast()));
    assertNull(backend.tv.shopOf("BOX-3"));
  }

  @Test
  public void aCodeOfAnUnknownTypeIsUnsupportedAndScannedAgain() throws Exception {
    CaptureActivity screen = openScanner();
    // Type 42 is not a code type the scanner handles, so it shows the unsupported toast.
    scan(screen, "http://qr.example/?type=42");
    assertEquals(screen.getString(tv.focal.base.R.string.base_qrcode_unsupported), toast());
  }

  private AuthTvDeviceActivity scanTvBox(String deviceId) throws Exception {
    CaptureActivity screen = openScanner();
    scan(screen, "http://qr.example/tv?type=4&device_id=" + deviceId);
    // The scanner finishes once it has handled the box code; only then is the start of the auth
    // screen looked for.
    MainLooper.idleUntil("the scan", screen::isFinishing);
    return started(AuthTvDeviceActivity.class);
  }

  private static CaptureActivity openScanner() {
    // The launch is subscribed to with a consumer that ignores the result; the tests follow the
    // screens the scanner starts instead.
    CameraIntent.launchScanQRCode(Robolectric.buildActivity(BaseActivity.class).setup().get()).subscribe(uri -> { });
    return started(CaptureActivity.class);
  }

  /** The scan screen's camera sees the QR code of that text. */
  private static void scan(CaptureActivity screen, String text) throws Exception {
    App.showQrCode(screen, text);
    // A condition true at once still runs the looper, so work that the decoding posted to the main
    // thread runs before the test checks.
    MainLooper.idleUntil("the decoding", () -> true);
  }
}
