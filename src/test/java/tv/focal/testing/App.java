/*
 * Test helpers that act as the user and as the system around the app. They reset static app state,
 * find the activities the app asked to start and build them with Robolectric, click and type,
 * collect crashes, read toasts, and feed QR codes to the scanner's camera. Robolectric only
 * records activity starts, so started and startedIntent drain the recorded intents while running
 * the main looper. Each action ends with a MainLooper wait, so that posted work settles before the
 * test checks anything.
 */
package tv.focal.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.android.arouter.launcher.ARouter;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.util.UserUtil;

/** Drives the app as a user would: the screens it starts, typing, clicks, toasts. */
public final class App {
  private App() {
  }

  /**
   * A fresh start of the app in a test: ARouter and the signed-in user live in static state, which
   * the tests of one run share. Nobody is signed in, as after a logout. The services that the
   * app's start started (the push service's client id) are not the test's.
   */
  public static void freshStart() {
    // Clears the record of started services so that a later look for a started service, as the
    // upload tests make, sees only the ones the test caused.
    shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    ARouter.openDebug();
    // The router is destroyed before init, so init sets it up again for this run's application;
    // openDebug is set first so that it applies to that init.
    ARouter.getInstance().destroy();
    ARouter.init(RuntimeEnvironment.getApplication());
    // An empty UserDomain means nobody is signed in.
    UserUtil.getInstance().setUp(new UserDomain());
  }

  /** Waits for the app to start that activity, skipping others, and starts it. */
  public static <T extends Activity> T started(Class<T> type) {
    return startedController(type).get();
  }

  /** Like started, with the activity's controller, for a test that closes the screen it opened. */
  public static <T extends Activity> ActivityController<T> startedController(Class<T> type) {
    // setup takes the activity through create, start and resume with the intent the app sent, so
    // the extras reach it as they would on a device.
    return Robolectric.buildActivity(type, startedIntent(type)).setup();
  }

  /**
   * Waits for the app to start the running activity's class again and does what the system does
   * for the launch mode that the manifest declares, which Robolectric does not: a singleTask
   * activity closes the screens above it and takes the intent through onNewIntent; another mode
   * makes a new activity. The one that then shows.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Activity> T startedAgain(ActivityController<T> running, Activity... above) throws Exception {
    // Takes the next recorded start of the running class, so the app must already have asked for
    // that start.
    Intent intent = startedIntent(running.get().getClass());
    if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
        != ActivityInfo.LAUNCH_SINGLE_TASK) {
      // Any launch mode other than singleTask: a second instance is built from the intent, and the
      // running one is left as it is.
      return Robolectric.buildActivity((Class<T>) running.get().getClass(), intent).setup().get();
    }
    // Finishing the given screens stands for singleTask clearing the screens above the running
    // activity.
    for (Activity screen : above) {
      screen.finish();
    }
    // The controller's private currentState is read once, by reflection, before any step. A
    // resumed activity is paused before onNewIntent, a stopped one is restarted after it, and both
    // end resumed.
    String state = String.valueOf((Object) ReflectionHelpers.getField(running, "currentState"));
    if (state.equals("RESUMED")) {
      running.pause();
    }
    running.newIntent(intent);
    if (state.equals("STOPPED")) {
      running.restart();
    }
    running.resume();
    // A condition that holds at once still runs the looper, so work posted by the new intent
    // settles.
    MainLooper.idleUntil("the screen back", () -> true);
    return running.get();
  }

  /** Waits for the app to start that activity, skipping others; the intent, left unstarted. */
  public static Intent startedIntent(Class<? extends Activity> type) {
    // A one-element array lets the lambda keep what it finds.
    Intent[] found = {null};
    MainLooper.idleUntil("the app starts " + type.getSimpleName(), () -> {
      // Drains every recorded start, dropping other classes and intents without a component; if
      // the type was started twice, the last start wins. Dropped intents are gone for later
      // callers.
      for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
          found[0] = i;
        }
      }
      return found[0] != null;
    });
    return found[0];
  }

  public static View view(Activity activity, int id) {
    View view = activity.findViewById(id);
    // The failure message names the id's resource entry, so a missing view is reported by name.
    assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
    return view;
  }

  public static void type(Activity activity, int id, String text) {
    ((EditText) view(activity, id)).setText(text);
    MainLooper.idleUntil("typing", () -> true);
  }

  public static void click(View view) {
    // performClick returns false when the view has no click listener, so a view that ignores the
    // click fails the test instead of passing silently.
    if (!view.performClick()) {
      fail("nothing happens on a click of " + view.getResources().getResourceEntryName(view.getId()));
    }
    MainLooper.idleUntil("the click", () -> true);
  }

  public static void click(Activity activity, int id) {
    click(view(activity, id));
  }

  /**
   * What reaches the main thread's handler of uncaught exceptions while the steps run (an Rx
   * error that nothing handles, delivered as the looper runs): on a phone, each ends the app.
   */
  public static List<Throwable> crashesDuring(Runnable steps) {
    List<Throwable> crashes = new ArrayList<>();
    Thread main = Thread.currentThread();
    Thread.UncaughtExceptionHandler system = main.getUncaughtExceptionHandler();
    // Replaces the main thread's handler only while the steps run, and finally restores the
    // previous one even if a step throws. The result lists the errors in the order they arrived,
    // and is empty when there were none.
    main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    try {
      steps.run();
    } finally {
      main.setUncaughtExceptionHandler(system);
    }
    return crashes;
  }

  /** The text of the latest toast, whether set as text or shown in a view of its own. */
  public static String toast() {
    Toast toast = ShadowToast.getLatestToast();
    if (toast == null) {
      return null;
    }
    // A toast with a view of its own is read from that view: the view itself if it is a TextView,
    // otherwise its first TextView found depth first. Only a toast without such a view falls back
    // to the shadow's text, and the result is null when no toast was shown.
    View view = toast.getView();
    if (view instanceof TextView) {
      return ((TextView) view).getText().toString();
    }
    if (view instanceof ViewGroup) {
      return firstText((ViewGroup) view);
    }
    return ShadowToast.getTextOfLatestToast();
  }

  private static String firstText(ViewGroup group) {
    // Searches depth first in child order and returns null when no TextView is found anywhere
    // below.
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      if (child instanceof TextView) {
        return ((TextView) child).getText().toString();
      }
      if (child instanceof ViewGroup && firstText((ViewGroup) child) != null) {
        return firstText((ViewGroup) child);
      }
    }
    return null;
  }

  /** The camera of the scan screen (its CaptureFragment) sees the QR code of that text. */
  public static void showQrCode(androidx.fragment.app.FragmentActivity screen, String text) throws Exception {
    tv.focal.lib_zxing.activity.CaptureFragment capture = null;
    for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
      // When several CaptureFragments are present, the last one in the manager's list is used.
      capture = f instanceof tv.focal.lib_zxing.activity.CaptureFragment ? (tv.focal.lib_zxing.activity.CaptureFragment) f : capture;
    }
    assertNotNull(capture);
    int size = 240;
    com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
        .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
    // The frame has a full luma plane followed by half as much chroma: 240 × 240 × 3 / 2 = 86400
    // bytes. Only the first 57600 luma bytes are written, 0 (black) for a set module and 255
    // (white) otherwise, and the chroma stays zero.
    byte[] frame = new byte[size * size * 3 / 2];
    for (int y = 0; y < size; y++) {
      for (int x = 0; x < size; x++) {
        frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
      }
    }
    android.hardware.Camera camera = android.hardware.Camera.open();
    android.hardware.Camera.Parameters parameters = camera.getParameters();
    // The camera's preview size is set to the frame's size, so that the frame and the camera's
    // parameters agree when the fragment gets both.
    parameters.setPreviewSize(size, size);
    camera.setParameters(parameters);
    capture.onPreviewFrame(frame, camera);
  }
}
