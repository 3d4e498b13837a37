/*
 * Resolves ITVBindingService from ARouter by interface class, without any module-presence check.
 */
package tv.focal.base.modules.tv_binding;

import com.alibaba.android.arouter.launcher.ARouter;

public class TVBindingModule {

    public static ITVBindingService getService(){
        return ARouter.getInstance().navigation(ITVBindingService.class);
    }
}
