/*
 * Maps Android input events to the small set of direction and action codes declared below,
 * returning -1 for anything else. Motion events are read through their hat axes, while key events
 * map only on ACTION_DOWN. isDpadDevice checks the event's source bits.
 */
package tv.focal.base.util;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class DPadUtil {

    public static final int UP = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int DOWN = 3;
    public static final int CENTER = 4;
    public static final int BACK = 5;
    public static final int MENU = 6;

    /**
     * Return the direction from the DPad Keys
     *
     * @param event The dpadKey
     * @return The direction corresponding to the key
     */
    static public int getDirectionPressed(InputEvent event) {
        // Stays -1 when a motion event has no hat axis at exactly ±1.
        int direction = -1;

        if (event instanceof MotionEvent) {
            MotionEvent motionEvent = (MotionEvent) event;
            float xaxis = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
            float yaxis = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);
            // The X axis is checked before Y, so a diagonal with both axes at -1 reports LEFT.
            // Only exact values of -1.0 or 1.0 count, and fractional axis values give -1.
            if (Float.compare(xaxis, -1.0f) == 0) {
                direction = LEFT;
            } else {
                if (Float.compare(xaxis, 1.0f) == 0) {
                    direction = RIGHT;
                } else {
                    if (Float.compare(yaxis, -1.0f) == 0) {
                        direction = UP;
                    } else {
                        if (Float.compare(yaxis, 1.0f) == 0) {
                            direction = DOWN;
                        }
                    }
                }
            }
        } else if (event instanceof KeyEvent) {
            KeyEvent keyEvent = (KeyEvent) event;
            int keyCode = keyEvent.getKeyCode();

            // Key-up and other actions return -1, so each press is reported once.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return -1;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return BACK;
                case KeyEvent.KEYCODE_MENU:
                    return MENU;
                case KeyEvent.KEYCODE_DPAD_UP:
                    return UP;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return DOWN;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return LEFT;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return RIGHT;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                // Enter is treated the same as the D-pad centre key.
                case KeyEvent.KEYCODE_ENTER:
                    return CENTER;
                default:
                    return -1;
            }
        }
        return direction;
    }

    public static boolean isDpadDevice(InputEvent event) {
        // Check that input comes from a device with directional pads.
        if ((event.getSource() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD) {
            return true;
        } else {
            return false;
        }
    }


}
