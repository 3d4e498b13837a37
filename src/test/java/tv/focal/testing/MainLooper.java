/*
 * Polls a condition, running all due main-looper work between checks with 20 ms real pauses in
 * which the background threads go on, and fails the test after ten seconds of wall-clock time.
 */
package tv.focal.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's background calls (backend, Rx io) finish. */
public final class MainLooper {
  private MainLooper() {
  }

  public static void idleUntil(String what, BooleanSupplier done) {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for: " + what);
      }
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // what the background threads post after the condition holds
    try {
      // A condition that holds at once still gets this pause and one more looper pass.
      Thread.sleep(200);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
