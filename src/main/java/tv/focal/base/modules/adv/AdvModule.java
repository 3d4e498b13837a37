/*
 * Fetches the registered IAdvService implementation from ARouter by its interface type.
 */
package tv.focal.base.modules.adv;

import com.alibaba.android.arouter.launcher.ARouter;

public class AdvModule {
  public static IAdvService getService() {
    return ARouter.getInstance().navigation(IAdvService.class);
  }
}
