/*
 * Sends a logout request and exposes the outcome as a Boolean LiveData for observers. logout()
 * subscribes to the API call: a response with code 0 posts true. A non-zero code or an error posts
 * false, and the non-zero case also toasts the server's message.
 */
package tv.focal.settings.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ToastUtils;

import tv.focal.base.domain.FocalResp;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;

public class LoginViewModel extends ViewModel {

    private final MutableLiveData<Boolean> mIsLogout = new MutableLiveData<>();

    public void logout(){
        UserAPI.logout().subscribe(new HttpObserver<FocalResp>(){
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
                }else{
                    ToastUtils.showShort(focalResp.getMessage());
                    mIsLogout.setValue(false);
                }
            }
        });
    }

    /**
     * Returns the mutable holder itself, so callers can also write to it.
     */
    public MutableLiveData<Boolean> isLogout(){
        return mIsLogout;
    }
}
