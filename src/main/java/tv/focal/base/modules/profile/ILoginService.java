/*
 * Service contract the profile module implements for login: opening the login and
 * password-recovery screens, and ensureLogin, which returns an Observable emitting a UserDomain.
 */
package tv.focal.base.modules.profile;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.Observable;

import tv.focal.base.domain.user.UserDomain;

public interface ILoginService extends IProvider{

    void launchLogin(Context context);
    void launchLogin(Context context, Bundle bundle);
    void launchFindPassword(Context context);
    Observable<UserDomain> ensureLogin(Context context);
}
