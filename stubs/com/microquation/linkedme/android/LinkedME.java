/* Stand-in for the LinkedME deep-link SDK (vendor jar, not on Maven), which no registry serves:
 * no deep link ever arrives here, so it only keeps the settings it is given and follows nothing. */
package com.microquation.linkedme.android;

import android.app.Activity;

public class LinkedME {
    private static final LinkedME INSTANCE = new LinkedME();

    private boolean immediate;

    public static LinkedME getInstance() {
        return INSTANCE;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void onLMCreated(Activity activity) {
    }

    public void onLMStarted(Activity activity) {
    }

    public void onLMResumed(Activity activity) {
    }

    public void onLMPaused(Activity activity) {
    }

    public void onLMStoped(Activity activity) {
    }

    public void onLMDestoryed(Activity activity) {
    }
}
