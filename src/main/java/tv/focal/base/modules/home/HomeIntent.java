/*
 * Entry points into the home module: two screens reached by route path and two service calls
 * forwarded to the home provider held by ModuleProviders. Every method returns without effect
 * unless the home service path is registered in ModuleManager.
 */
package tv.focal.base.modules.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.ModuleManager;
import tv.focal.base.modules.ModuleProviders;

public final class HomeIntent {

    private static boolean hasModule() {
        return ModuleManager.getManager().contain(IHomeProvider.HOME_SERVICE);
    }

    /**
     * Opens home with no channel extra, since the two-argument form skips it on null.
     */
    public static void launchHome(Context context) {
        launchHome(context, null);
    }

    /**
     * A non-null channelJson goes under "arg_param_channel_as_json"; CLEAR_TOP then brings an
     * existing home screen forward instead of stacking another.
     */
    public static void launchHome(Context context, String channelJson) {
        if (!hasModule()) {
            return;
        }
        FocalRouter router = FocalRouter.newInstance(IHomeProvider.APP_HOME);
        if (channelJson != null) {
            router.withString("arg_param_channel_as_json", channelJson);
        }
        router.addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context);


    }

    public static void launchMyPage(Context context) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(IHomeProvider.MY_PAGE).navigation(context);
    }

    /**
     * The Activity and connection are handed unchanged to IHomeProvider.initService.
     */
    public static void initService(Activity context, ServiceConnection connection) {
        if (!hasModule()) {
            return;
        }
        ModuleProviders.getInstance().getHomeProvider().initService(context,connection);
    }

    public static void reportQuitBeforeLogout(int type) {
        if (!hasModule()) {
            return;
        }
        ModuleProviders.getInstance().getHomeProvider().reportQuitBeforeLogout(type);
    }


}
