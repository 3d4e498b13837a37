package tv.focal.profile.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.push.CountOfMessagesNotRead;
import tv.focal.base.domain.user.UserProfile;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.PushAPI;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.util.UserUtil;

/**
 * Holds the signed-in user's own profile and unread message count.
 */
public class MyProfileViewModel extends ViewModel {

    private final MutableLiveData<UserProfile> mUserProfile = new MutableLiveData<>();
    private final MutableLiveData<Integer> mCountOfMessagesNotRead = new MutableLiveData<>();

    public void fetchMyProfileData(){

        // The profile is looked up by the uid held in UserUtil, not by an argument.
        UserAPI.userProfile(UserUtil.getInstance().getUid())
                .subscribe(new HttpObserver<FocalResp<UserProfile>>() {
                    @Override
                    public void onNext(FocalResp<UserProfile> userProfileFocalResp) {

                        // Only the first entry of the result list is used, so the response must
                        // carry data with at least one item.
                        List<UserProfile> dataList = userProfileFocalResp.getData().getResult();
                        UserProfile user = dataList.get(0);
                        mUserProfile.setValue(user);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mUserProfile.setValue(null);
                    }
                });
    }


    public void requestCountOfMessagesNotRead() {
        PushAPI.getCountOfMessagesNotRead().subscribe(new HttpObserver<ApiResp<CountOfMessagesNotRead>>() {
            @Override
            public void onNext(ApiResp<CountOfMessagesNotRead> response) {
                super.onNext(response);
                // getContent() must be non-null here; the count is unboxed from it.
                int count = response.getContent().getMessagesNotRead();
                mCountOfMessagesNotRead.setValue(count);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the count falls back to 0 rather than null, so observers always
                // receive a number.
                mCountOfMessagesNotRead.setValue(0);
            }
        });
    }

    public LiveData<UserProfile> getUserProfile() {
        return mUserProfile;
    }

    public MutableLiveData<Integer> getCountOfMessagesNotRead() {
        return mCountOfMessagesNotRead;
    }
}
