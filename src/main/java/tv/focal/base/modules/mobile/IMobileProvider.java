/*
 * Route paths for the mobile module's service and screens, with three int status codes from 0 to 2
 * for regular, network-disconnected and request-failed states.
 */
package tv.focal.base.modules.mobile;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMobileProvider extends IProvider {
    String MOBILE_SERVICE = "/mobile/provider";
    String MOBILE_MESSAGES_CENTER = "/mobile/act/center_messages";
    String MOBILE_SYSTEM_MESSAGES = "/mobile/act/system_messages";
    String MOBILE_WELCOME = "/mobile/act/welcome";
    String MOBILE_SPLASH =  "/mobile/act/splash";
    String MOBILE_INVITE_CODE =  "/mobile/act/invite_code";
    String MOBILE_OBTAIN_INVITE_CODE = "/mobile/act/obtain_invite_code";


    int REGULAR = 0;
    int NET_DISCONNECT = 1;
    int REQUEST_FAIL = 2;
}
