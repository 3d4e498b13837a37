/*
 * Holds the settings module's ARouter paths: SETTINGS_SERVICE is the key used to detect the
 * module, and the remaining strings are screen routes, most of which SettingsIntent opens.
 */
package tv.focal.base.modules.settings;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ISettingsProvider extends IProvider {

    String SETTINGS_SERVICE = "/settings/provider";

    String APP_SETTING = "/app/setting";
    /**
     * 隐私设置
     */
    String APP_BLACKLIST = "/settings/act/blacklist";

    String APP_WEB_CONTENT = "/settings/act/web_content";

    String APP_SET_CHANNEL_BLACK = "/settings/act/set_channel_black";

    String SETTING_APPLY_CHANNEL = "/settings/act/apply_channel";
}
