package tv.focal.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.view;

import android.Manifest;
import com.google.android.cameraview.CameraView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.camera.CameraIntent;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** The photo camera as the picture sheet opens it. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

  @Before
  public void setUp() {
    App.freshStart();
  }

  private static DIYCameraActivity openCamera() {
    CameraIntent.launchCamera(Robolectric.buildActivity(BaseActivity.class).setup().get());
    return started(DIYCameraActivity.class);
  }

  @Test
  public void withPermissionTheCameraOpensAndTheFlashCyclesItsModes() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    DIYCameraActivity camera = openCamera();
    MainLooper.idleUntil("the camera", () -> ((CameraView) view(camera, R.id.camera2)).isCameraOpened());

    click(camera, R.id.take_photo_switch_flashlight_iv);
    assertEquals(camera.getString(R.string.flash_off), toast());
    click(camera, R.id.take_photo_switch_flashlight_iv);
    assertEquals(camera.getString(R.string.flash_on), toast());
    click(camera, R.id.take_photo_cancel_iv);
    assertTrue(camera.isFinishing());
  }
}
