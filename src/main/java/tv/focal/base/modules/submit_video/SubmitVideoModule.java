/*
 * Resolves the ISubmitVideoService implementation from ARouter by its interface class, with no
 * ModuleManager presence check.
 */
package tv.focal.base.modules.submit_video;

import com.alibaba.android.arouter.launcher.ARouter;

public class SubmitVideoModule {

    public static ISubmitVideoService getService(){
        return ARouter.getInstance().navigation(ISubmitVideoService.class);
    }
}
