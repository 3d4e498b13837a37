/*
 * Home module route paths and the calls other modules make into it through ARouter: binding a
 * service, reporting a quit before logout, and sending a danmaku with a token.
 */
package tv.focal.base.modules.home;

import android.content.Context;
import android.content.ServiceConnection;

import com.alibaba.android.arouter.facade.template.IProvider;

import tv.focal.base.modules.danmaku.DanmakuBean;

public interface IHomeProvider extends IProvider {
    String HOME_SERVICE = "/home/service";
    String APP_HOME = "/home/act/home";
    String MY_PAGE = "/home/act/my_page";
    void initService(Context context, ServiceConnection connection);

    void reportQuitBeforeLogout(int type);

    void sendDanmu(String mToken, DanmakuBean bean);
}
