/*
 * Static launchers for mobile module screens. The welcome and invite-code launchers build the
 * route with ARouter directly and skip the module check. The rest go through FocalRouter only when
 * ModuleManager reports the mobile service path.
 */
package tv.focal.base.modules.mobile;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.ModuleManager;

public class MobileIntent {

    /**
     * Public, so other classes can also ask whether the mobile service path is registered.
     */
    public static boolean hasModule() {
        return ModuleManager.getManager().contain(IMobileProvider.MOBILE_SERVICE);
    }

    public static void launchWelcome(Context context){
        ARouter.getInstance().build(IMobileProvider.MOBILE_WELCOME).navigation(context);
    }

    public static void launchInviteCode(Context context,int type){
        ARouter.getInstance().build(IMobileProvider.MOBILE_INVITE_CODE).withInt("type",type).navigation(context);
    }

    public static void launchObtainInviteCode(Context context){
        if (!hasModule()){
            return;
        }
        FocalRouter.newInstance(IMobileProvider.MOBILE_OBTAIN_INVITE_CODE).navigation(context);
    }

    /**
     * Opens the message center route, the same as launchMessageCenter.
     */
    public static void launchSystemMessages(Context context) {
        launchMessageCenter(context);
    }

    public static void launchMessageCenter(Context context) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IMobileProvider.MOBILE_MESSAGES_CENTER).navigation(context);
    }
}
