/* Stand-in for the Getui push SDK (com.getui:sdk, vendor repository), which no registry serves:
 * there is no push service here, so this device never gets a client id. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Null: not registered with a push service. */
    public String getClientid(Context context) {
        return null;
    }
}
