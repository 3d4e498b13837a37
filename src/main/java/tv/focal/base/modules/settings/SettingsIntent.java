/*
 * Opens settings screens by route through FocalRouter. Each launcher first checks that
 * ModuleManager contains the settings provider path and returns silently if it does not. Only the
 * web-content launcher passes data along.
 */
package tv.focal.base.modules.settings;

import android.content.Context;

import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.ModuleManager;

public class SettingsIntent {

    /**
     * One shared check for every launcher below; routes are opened only when SETTINGS_SERVICE is
     * registered.
     */
    private static boolean hasModule(){
        return ModuleManager.getManager().contain(ISettingsProvider.SETTINGS_SERVICE);
    }

    public static void launchBlacklist(Context context){
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(ISettingsProvider.APP_BLACKLIST).navigation(context);
    }

    public static void launchSetting(Context context){
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(ISettingsProvider.APP_SETTING).navigation(context);
    }

    /**
     * The url travels as a string extra under "web_content_url_key", so the target screen must
     * read that exact key. A null url is passed through unchanged.
     */
    public static void launchWebContent(Context context, String url) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(ISettingsProvider.APP_WEB_CONTENT)
                .withString("web_content_url_key",url)
                .navigation(context);
    }

    public static void launchApplyChannel(Context context){
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(ISettingsProvider.SETTING_APPLY_CHANNEL).navigation(context);
    }
}
