/*
 * Seeds the test backend with paid regular ad orders for one user, each with its own piece of
 * content.
 */
package backend;

import java.util.Collections;

/** Ad orders that a user booked and paid before, as the stand-in's booking (AdvOrderRoutes) lists them. */
public final class BookedAdvOrders {
  private BookedAdvOrders() {
  }

  /** That many regular orders of the user, each for an ad of its own, "<name>1" the newest. */
  public static void addRegular(FocalBackend backend, int uid, String name, int count) {
    // Counts down, so "<name>1" is added last. A count of 3 adds 3, 2, 1.
    for (int i = count; i >= 1; i--) {
      long ad = backend.adv.addContent(2, name + i, "https://media.example/" + i + ".mp4", "https://media.example/" + i + ".jpg", 15_000);
      backend.adv.addBooked("R" + i, uid, false, 1, 100, Collections.singletonList(ad), Collections.emptyMap(), Collections.emptyMap());
    }
  }
}
