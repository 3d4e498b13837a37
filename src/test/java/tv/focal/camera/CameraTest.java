/*
 * Exercises DIYCameraActivity as CameraIntent.launchCamera opens it from a BaseActivity, with
 * camera and storage permissions granted. One test cycles the flash button and reads each new mode
 * from the toast, then cancels. The other feeds a prepared JPEG as the next picture and follows
 * the UCropActivity that gets started. It then gives the camera a crop result and checks three
 * things: the output path is posted on SelectImageSubject, the file exists, and the camera
 * finishes.
 */
package tv.focal.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import com.google.android.cameraview.CameraView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.camera.CameraIntent;
import tv.focal.base.subject.SelectImageSubject;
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
    // Each test waits for isCameraOpened before clicking anything, so the controls act on an open
    // camera.
    MainLooper.idleUntil("the camera", () -> ((CameraView) view(camera, R.id.camera2)).isCameraOpened());

    click(camera, R.id.take_photo_switch_flashlight_iv);
    // The toast after each click names the mode just set: off after the first click and on after
    // the second.
    assertEquals(camera.getString(R.string.flash_off), toast());
    click(camera, R.id.take_photo_switch_flashlight_iv);
    assertEquals(camera.getString(R.string.flash_on), toast());
    click(camera, R.id.take_photo_cancel_iv);
    assertTrue(camera.isFinishing());
  }

  @Test
  public void aPhotoTakenOpensTheSquareCropAndComesBackCropped() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    List<String> posted = new ArrayList<>();
    // The subscription is made before the camera opens, so the posted path is caught.
    SelectImageSubject.getInstance().asObservable().subscribe(posted::add);
    DIYCameraActivity camera = openCamera();
    MainLooper.idleUntil("the camera", () -> ((CameraView) view(camera, R.id.camera2)).isCameraOpened());
    ByteArrayOutputStream photo = new ByteArrayOutputStream();
    // The test picture is a 400 by 300 JPEG. It is wider than it is tall, so a square crop has to
    // cut it.
    Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
    // The next capture returns these bytes, so the photo taken has known content.
    CameraView.setNextPictureForTest(photo.toByteArray());
    click(camera, R.id.take_photo_camera_ib);

    Intent asked = App.startedIntent(UCropActivity.class);
    UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, asked).setup().get();
    MainLooper.idleUntil("the photo in the crop", () -> ((UCropView) view(crop, com.yalantis.ucrop.R.id.ucrop)).getCropImageView().getDrawable() != null);
    // X divided by Y of the requested aspect ratio must be exactly 1, which means a square crop.
    // If either extra were missing, its default of 0 would make the quotient 0 or NaN and the
    // assertion would fail.
    assertEquals(1f, asked.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / asked.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0f);
    // uCrop writes the square crop over the photo and answers; Robolectric's legacy graphics can't
    // run its crop (Matrix.set(itself) resets it), and native graphics has no Linux Arm build
    Uri output = asked.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
    // Gives the camera the result that uCrop answers with, carrying the same output URI it was
    // asked to write.
    shadowOf(camera).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    MainLooper.idleUntil("the cropped photo", () -> !posted.isEmpty());
    // Exactly one path is posted, and it is the output URI's path. The file must exist there, and
    // the camera must be finishing.
    assertEquals(Collections.singletonList(output.getPath()), posted);
    assertTrue(new File(output.getPath()).isFile());
    assertTrue(camera.isFinishing());
  }
}
