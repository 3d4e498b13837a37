/*
 * Shrinks a touched view to 85% over 300 ms on press, and grows it back on release, cancel or an
 * outside touch.
 */
package tv.focal.base.view.listener;

import android.view.MotionEvent;
import android.view.View;

public class ScaleAnimOnTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            // Canceling first lets the new scale start from wherever the running animation
            // stopped.
            v.animate().cancel();
            v.animate().scaleX(0.85f).scaleY(0.85f).setDuration(300).start();
        } else if (action == MotionEvent.ACTION_UP) {
            v.animate().cancel();
            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
        } else if (action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_CANCEL) {
            v.animate().cancel();
            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
        }
        
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
