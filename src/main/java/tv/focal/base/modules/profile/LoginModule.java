/*
 * Looks up the ILoginService implementation by interface through ARouter on each call and forwards
 * ensureLogin to it, with no module check first.
 */
package tv.focal.base.modules.profile;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Observable;

import tv.focal.base.domain.user.UserDomain;

public class LoginModule {

    public static ILoginService getLoginService(){
        return ARouter.getInstance().navigation(ILoginService.class);
    }

    public static Observable<UserDomain> ensureLogin(Context context) {
        return getLoginService().ensureLogin(context);
    }
}
