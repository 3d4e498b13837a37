/*
 * Route paths for profile screens and the profile service, plus one extra key. ProfileIntent
 * checks PROFILE_SERVICE before opening any of the other paths.
 */
package tv.focal.base.modules.profile;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IProfileProvider extends IProvider {
    String PROFILE_SERVICE = "/profile/service";
    String PROFILE_LOGIN = "/profile/login";
    String PROFILE_INPUT_PASSWORD = "/profile/input/password";
    String PROFILE_SET_PASSWORD = "/profile/set/password";
    String PROFILE_FIND_PASSWORD = "/profile/find/password";
    String PROFILE_PERFECT_INFO = "/profile/perfect/info";
    String PROFILE_MY_PAGE = "/profile/my_page";
    String PROFILE_USER_PAGE = "/profile/user_page";
    String PROFILE_FANS_FOLLOWING_PAGE = "/profile/fans_following_page";
    String PROFILE_PHONE_PAGE = "/profile/act/phone_page";
    String PROFILE_COUPON_PAGE = "/profile/act/coupon_page";
    String PROFILE_COUSUMPTION_PAGE = "/profile/act/consumption_page";

    /**
     * Extra key under which ProfileIntent attaches an Intent to the login route, for the login
     * screen to read back.
     */
    String LOGIN_PENDING_INTENT = "_login_pending_intent";
}
