/*
 * Sends a logout request and reports the outcome as a Boolean that observers read through
 * isLogout(): true only when the server answers with code 0, false after toasting the server
 * message for any other code, and false on a network error.
 */
package tv.focal.profile.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ToastUtils;

import tv.focal.base.domain.FocalResp;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;

public class LoginViewModel extends ViewModel {

    /**
     * Holds no value until the first logout response, so observers receive nothing before then.
     */
    private final MutableLiveData<Boolean> mIsLogout = new MutableLiveData<>();

    public void logout(){

        UserAPI.logout().subscribe(new HttpObserver<FocalResp>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mIsLogout.setValue(false);
            }

            @Override
            public void onNext(FocalResp focalResp) {
                super.onNext(focalResp);
                if (focalResp.getCode() == 0){
                    mIsLogout.setValue(true);
                }else {
                    ToastUtils.showShort(focalResp.getMessage());
                    mIsLogout.setValue(false);
                }
            }
        });
    }

    public MutableLiveData<Boolean> isLogout() {
        return mIsLogout;
    }
}
