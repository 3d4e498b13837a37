/*
 * Paces the main looper by frames for screens whose layout keeps posting new frames. onePerStep
 * pauses Robolectric's choreographer and gives each frame a 16 ms delay. idleUntil then advances
 * the clock one frame per step until a condition holds, and fails after ten seconds of real time.
 */
package tv.focal.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * For screens that lay themselves out again from a layout listener (a new frame after every
 * frame): the display draws one frame per step of the clock instead of all at once.
 */
public final class Frames {
  private static final Duration FRAME = Duration.ofMillis(16);

  private Frames() {
  }

  /** Call before the screen starts. */
  public static void onePerStep() {
    ShadowChoreographer.setPaused(true);
    ShadowChoreographer.setFrameDelay(FRAME);
  }

  /** Waits, a frame at a time, for the app to start an activity, then App.started of that type. */
  public static <T extends android.app.Activity> T started(Class<T> type) {
    // peek leaves the recorded start in place, so App.started can still find and take it.
    idleUntil("the app starts " + type.getSimpleName(), () -> shadowOf(
        org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    return App.started(type);
  }

  /** Like MainLooper.idleUntil, with the clock moving on by one frame at each step. */
  public static void idleUntil(String what, BooleanSupplier done) {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for: " + what);
      }
      // Unlike MainLooper, which runs only the work that is already due, this moves the looper's
      // clock forward by one frame, so the next frame's callbacks run.
      shadowOf(Looper.getMainLooper()).idleFor(FRAME);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // One more frame after the condition holds, so the frame it led to is drawn as well.
    shadowOf(Looper.getMainLooper()).idleFor(FRAME);
  }
}
