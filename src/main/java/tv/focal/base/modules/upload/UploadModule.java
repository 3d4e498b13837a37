/*
 * Resolves the two upload service contracts from ARouter by interface class: the deprecated
 * IUploadService and IUploadServiceKt. Neither lookup checks ModuleManager first.
 */
package tv.focal.base.modules.upload;

import com.alibaba.android.arouter.launcher.ARouter;

public class UploadModule {

    public static IUploadService getService() {
        return ARouter.getInstance().navigation(IUploadService.class);
    }

    public static IUploadServiceKt getServiceNew() {
        return ARouter.getInstance().navigation(IUploadServiceKt.class);
    }


}
