/*
 * Starts the app from its launcher activity against a freshly started backend and follows the
 * chain of activity starts, up to ten hops. It then prints the last activity reached and the
 * visible texts on its screen. Each hop builds the activity with Robolectric and runs five seconds
 * of the main looper's clock, so its posted work and starts can happen. The last recorded start
 * that names a component becomes the next hop.
 */
package tv.focal.testing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.FocalBackend;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The README's start command (./start): runs the launcher activity that the manifest names, with
 * the manifest's Application and the backend stand-in, follows the activities that it starts, and
 * prints the activity that it reaches and the texts on its screen. Left out of the test run (pom: surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() throws Exception {
    FocalBackend backend = FocalBackend.start();
    System.out.println("Backend: " + backend.url());
    // The launcher intent is limited to this package, so the query returns the manifest's launcher
    // entry, and the first match is used.
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(launch, 0);
    Intent intent = launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    Activity activity = null;
    // The limit of ten hops stops the loop when screens keep starting one another.
    for (int hop = 0; intent != null && hop < 10; hop++) {
      Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      activity = Robolectric.buildActivity(type, intent).setup().get();
      Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
      intent = null;
      // Only the last recorded start with a component is followed; starts without a component are
      // skipped, and when none is left, the loop ends.
      for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        if (next.getComponent() != null) {
          intent = next;
        }
      }
    }
    System.out.println("Reached: " + activity.getClass().getName());
    printTexts(activity.getWindow().getDecorView());
  }

  private static void printTexts(View view) {
    // A hidden view is skipped together with all its children, and empty texts are not printed.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
