/*
 * Drives the advertiser's ID-card check end to end against a fresh FocalBackend. The tests click
 * through the ad home, the screen direction and the map until the audit page opens. Each card side
 * is then "photographed" by handing CameraView the UTF-8 bytes of the card's printed text and
 * running the queued upload services by hand. The cases are: a readable front and back that pass
 * the check, an unreadable front that offers a retake dialog, and an unreadable back that is
 * dropped while the front's values stay. setUp resets the app and the storage client before each
 * test, and tearDown stops the backend.
 */
package tv.focal.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.adv.AdvTesting.dialog;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import backend.FocalBackend;
import com.google.android.cameraview.CameraView;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import tv.focal.adv.activity.MapActivity;
import tv.focal.adv.activity.ScreenDirectionActivity;
import tv.focal.adv.activity.UserAuditActivity;
import tv.focal.adv.fragment.OcrFailedDialogFragment;
import tv.focal.base.view.PictureSelectDialogFragment;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;
import tv.focal.upload.AliOssUtils;
import tv.focal.upload.FileUploadService;

/** The advertiser's ID check, which the map asks for before shops can be chosen. */
@RunWith(RobolectricTestRunner.class)
public class UserAuditTest {
  /**
   * A new backend for each test, started in setUp and stopped in tearDown.
   */
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
    // the storage client is one for the process, made for the backend of an earlier test
    ReflectionHelpers.setStaticField(AliOssUtils.class, "sInstance", null);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  /**
   * Clicks regular video deployment on the ad home of the advertiser the backend knows by this
   * number, then picks portrait layout, then select-all on the map. That last click opens the
   * audit page, which is returned.
   */
  private UserAuditActivity auditAsked() {
    click(AdvTesting.adHome(backend, "13800000030"), R.id.deployRegularAdvVideo);
    click(App.started(ScreenDirectionActivity.class), R.id.portScreenLayout);
    MapActivity map = App.started(MapActivity.class);
    click(map, R.id.textSelectAll);
    return App.started(UserAuditActivity.class);
  }

  /** Takes a picture of one side of the card with the camera and lets the upload run. */
  private void photograph(UserAuditActivity audit, int side, String printed) {
    click(audit, side);
    click(dialog(audit, PictureSelectDialogFragment.class.getCanonicalName()).findViewById(R.id.text_select_from_camera));
    // The shutter is only found once the camera is laid out in the audit page, so clicking before
    // this wait would find nothing.
    MainLooper.idleUntil("the camera", () -> audit.findViewById(R.id.imageTakePicture) != null);
    // The camera's next picture is these bytes, so the text is what the recognition step gets to
    // read.
    CameraView.setNextPictureForTest(printed.getBytes(StandardCharsets.UTF_8));
    click(audit, R.id.imageTakePicture);
    // each upload that the app asked for (the page back from the camera may ask again for a side
    // not yet uploaded) goes to the app's own service by its action; the map's location service is skipped
    for (Intent upload; (upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
      // A null component means an implicit intent, which is sent by action to the upload service;
      // explicit intents for any other class are drained from the queue and not run.
      if (upload.getComponent() == null || upload.getComponent().getClassName().equals(FileUploadService.class.getName())) {
        // Creating the service and starting it with start id 1 runs the upload inside the test,
        // since Robolectric only records started services.
        Robolectric.buildService(FileUploadService.class, upload).create().startCommand(0, 1);
      }
    }
  }

  @Test
  public void theCardsNameAndNumberAreReadAndChecked() {
    UserAuditActivity audit = auditAsked();
    // A front with a name line, a sex line and an 18-character ID number.
    photograph(audit, R.id.flIdCardFront, "姓名 张三\n性别 男\n公民身份号码 11010519491231002X\n");
    TextView number = (TextView) view(audit, R.id.textIdCardNumber);
    // The number field is filled asynchronously, so the test waits for its digits before reading
    // the name.
    MainLooper.idleUntil("the number read", () -> number.getText().toString().contains("1101"));
    assertEquals("姓名 张三", ((TextView) view(audit, R.id.textIdCardName)).getText().toString());
    // Confirm stays disabled until both sides have been read.
    assertFalse("the back is still missing", view(audit, R.id.cardConfirm).isEnabled());

    photograph(audit, R.id.flIdCardBack, "签发机关 北京市公安局朝阳分局\n有效期限 2010.01.01-2030.01.01\n");
    View submit = view(audit, R.id.cardConfirm);
    MainLooper.idleUntil("the back read", submit::isEnabled);
    click(submit);
    // A passed check finishes the audit page, and the toast confirms it.
    MainLooper.idleUntil("the check", audit::isFinishing);
    assertEquals("身份验证成功", App.toast());
  }

  @Test
  public void aPictureWithoutTheCardsFieldsIsToldToBeTakenAgain() {
    UserAuditActivity audit = auditAsked();
    // Text without the card's fields makes the recognition fail on the front.
    photograph(audit, R.id.flIdCardFront, "a blurred picture");
    View failed = dialog(audit, OcrFailedDialogFragment.Companion.getTAG());
    assertEquals("未能识别身份证", App.toast());
    click(failed.findViewById(R.id.btnCancel));
    assertFalse(audit.isFinishing());
    // After the retake is cancelled, the page stays open and no card details are shown.
    assertTrue(view(audit, R.id.llCardInfo).getVisibility() != View.VISIBLE);
  }

  @Test
  public void aBackTheOcrRefusesIsTakenOffAndTheFrontIsKept() {
    UserAuditActivity audit = auditAsked();
    photograph(audit, R.id.flIdCardFront, "姓名 张三\n性别 男\n公民身份号码 11010519491231002X\n");
    TextView number = (TextView) view(audit, R.id.textIdCardNumber);
    MainLooper.idleUntil("the number read", () -> number.getText().toString().contains("1101"));

    photograph(audit, R.id.flIdCardBack, "a blurred picture");
    // The refusal is only signalled by the toast, so the test waits for that text.
    MainLooper.idleUntil("the back refused", () -> "未能识别身份证".equals(App.toast()));
    assertNull("no offer to take the front again",
        audit.getSupportFragmentManager().findFragmentByTag(OcrFailedDialogFragment.Companion.getTAG()));
    // Only the refused back image is removed; the front image, name and number read earlier are
    // all kept.
    assertEquals(View.GONE, view(audit, R.id.imageIdCardBack).getVisibility());
    assertEquals(View.VISIBLE, view(audit, R.id.imageIdCardFront).getVisibility());
    assertEquals("姓名 张三", ((TextView) view(audit, R.id.textIdCardName)).getText().toString());
    assertTrue(number.getText().toString().endsWith("11010519491231002X"));
    assertFalse("the back is missing again", view(audit, R.id.cardConfirm).isEnabled());
  }
}
