/* Stand-in for the iFlytek speech SDK (Msc.jar + libmsc.so, vendor download), which no registry serves:
 * the usage statistics collector; sends nothing. */
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
    }
}
