/*
 * Opens the record route through FocalRouter, but only when the service route is registered in
 * ModuleManager; otherwise launchRecord returns silently.
 */
package tv.focal.base.modules.aiyacamera;

import android.content.Context;

import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.ModuleManager;

public class AIYACameraIntent {

  private static boolean hasModule() {
    return ModuleManager.getManager().contain(AIYACameraProvider.AIYA_SERVICE);
  }

  public static void launchRecord(Context context) {
    if (!hasModule()) return;
    FocalRouter.newInstance(AIYACameraProvider.AIYA_RECORD)
        .withString("cascade_burning", "cascade_burning")
        .navigation(context);
  }
}
