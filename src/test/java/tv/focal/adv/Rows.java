/*
 * Lets tests read list rows the way they appear on screen.
 */
package tv.focal.adv;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import tv.focal.testing.MainLooper;

/** The rows of a list as the screen lays them out. */
final class Rows {
  /**
   * Only static helpers; no instances.
   */
  private Rows() {
  }

  /** Waits for the list to hold that many items and returns the view of item `position`. */
  static View row(RecyclerView list, int count, int position) {
    // A RecyclerView binds rows only during layout, so each poll measures and lays it out at a
    // fixed 1080×1920 size.
    MainLooper.idleUntil(count + " items", () -> {
      list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 1080, 1920);
      // The wait ends only when the adapter holds exactly count items and the row at position is
      // bound; a position beyond what fits on screen never gets bound, and the wait runs out.
      return list.getAdapter() != null && list.getAdapter().getItemCount() == count
          && list.findViewHolderForAdapterPosition(position) != null;
    });
    // The holder was non-null at the end of the wait, so this lookup returns that row.
    return list.findViewHolderForAdapterPosition(position).itemView;
  }
}
