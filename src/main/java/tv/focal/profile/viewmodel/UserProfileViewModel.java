/*
 * Backs the profile screens. Each request method calls one user or channel endpoint and writes the
 * result into its own LiveData, which observers read through the getters at the end. Fan and
 * follow lists each have a first-page stream and a load-more stream, chosen by an isLoadMore flag,
 * so a screen can replace or append. Account actions publish true only for response code 0;
 * otherwise they toast the server message and publish false. Data streams receive null on failure
 * and Boolean streams receive false. No method depends on another having run first.
 */
package tv.focal.profile.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.user.FollowedState;
import tv.focal.base.domain.user.MyFans;
import tv.focal.base.domain.user.PhoneNumber;
import tv.focal.base.domain.user.UserAuditInfo;
import tv.focal.base.domain.user.UserOfFollow;
import tv.focal.base.domain.user.UserProfile;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.util.DataUtil;

public class UserProfileViewModel extends ViewModel {

    /**
     * Holds only the first audit record returned, or null when there is none or the request
     * failed.
     */
    private final MutableLiveData<UserAuditInfo> mUserAuthInfo = new MutableLiveData<>();
    private final MutableLiveData<UserProfile> mUserProfile = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsChangePswSuccess = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsBindPhoneNumberSuccess = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsChangePhoneNumberSuccess = new MutableLiveData<>();
    /**
     * True only when the follow check succeeds and reports a follow; false also covers errors and
     * nonzero codes, so observers cannot tell a failure from not following.
     */
    private final MutableLiveData<Boolean> mIsIFollowPeople = new MutableLiveData<>();
    private final MutableLiveData<List<MyFans>> mMyFansList = new MutableLiveData<>();
    private final MutableLiveData<List<MyFans>> mMoreMyFansList = new MutableLiveData<>();
    private final MutableLiveData<List<UserOfFollow>> mUserOfFollowList = new MutableLiveData<>();
    private final MutableLiveData<List<UserOfFollow>> mMoreUserOfFollowList = new MutableLiveData<>();
    /**
     * One stream for every page of watched channels. Each response replaces the previous value, so
     * the caller must remember which offset it asked for.
     */
    private final MutableLiveData<List<Channel>> mWatchChannels = new MutableLiveData<>();
    private final MutableLiveData<PhoneNumber> mBindPhoneNumber = new MutableLiveData<>();

    /**
     * Page size sent with every list request in this class.
     */
    public static final int LIMIT = 20;

    public void requestAuthInfo() {
        UserAPI.getUserAuditInfo().subscribe(new HttpObserver<FocalResp<UserAuditInfo>>() {
            @Override
            public void onNext(FocalResp<UserAuditInfo> focalResp) {
                List<UserAuditInfo> userAuditInfo = DataUtil.getArray(focalResp);
                // A null or empty list is treated as no record, so observers get null rather than
                // an empty value.
                if (userAuditInfo != null && userAuditInfo.size() > 0) {
                    mUserAuthInfo.setValue(userAuditInfo.get(0));
                } else {
                    mUserAuthInfo.setValue(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mUserAuthInfo.setValue(null);
            }
        });
    }

    public void requestUserProfileByUid(long uid) {
        UserAPI.getUserProfile(uid).subscribe(new HttpObserver<ApiResp<UserProfile>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mUserProfile.setValue(null);
            }

            @Override
            public void onNext(ApiResp<UserProfile> userProfileResp) {
                super.onNext(userProfileResp);
               // The response code is not checked; the content is published as is, so missing
               // content reaches observers as null, just like a network error.
               UserProfile user = userProfileResp.getContent();
               if (user != null) {
                   mUserProfile.setValue(user);
               } else {
                   mUserProfile.setValue(null);
               }
            }
        });
    }

    /**
     * offset and uid are passed straight to the endpoint together with LIMIT, and there is no
     * load-more flag here.
     */
    public void requestWatchedChannelListByUid(int offset, long uid) {
        ChannelAPI.getWatchedChannelList(offset, LIMIT, uid)
                .subscribe(new HttpObserver<FocalResp<Channel>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mWatchChannels.setValue(null);
                    }

                    @Override
                    public void onNext(FocalResp<Channel> channelFocalResp) {
                        super.onNext(channelFocalResp);
                        List<Channel> channelList = DataUtil.getArray(channelFocalResp);
                        if (channelList != null) {
                            mWatchChannels.setValue(channelList);
                        } else {
                            mWatchChannels.setValue(null);
                        }
                    }
                });
    }

    /**
     * With isLoadMore false the result goes to mMyFansList, which getMyFansList and
     * getRefreshMyFansList both return. With true it goes to mMoreMyFansList, read through
     * getLoadMoreMyFansList.
     */
    public void requestMyFansList(int offset, boolean isLoadMore) {
        UserAPI.getFansList(offset, LIMIT).subscribe(new HttpObserver<FocalResp<MyFans>>() {
            @Override
            public void onNext(FocalResp<MyFans> myFansFocalResp) {
                List<MyFans> myFansList = DataUtil.getArray(myFansFocalResp);
                if (isLoadMore) {
                    mMoreMyFansList.setValue(myFansList);
                } else {
                    mMyFansList.setValue(myFansList);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The error goes to the same stream a success would have used, so a failed
                // load-more leaves the first page untouched.
                if (isLoadMore) {
                    mMoreMyFansList.setValue(null);
                } else {
                    mMyFansList.setValue(null);
                }
            }
        });
    }

    /**
     * Same two-stream pattern as requestMyFansList, applied to the following list: false feeds
     * mUserOfFollowList and true feeds mMoreUserOfFollowList.
     */
    public void requestUserOfFollows(int offset, boolean isLoadMore) {
        UserAPI.getFollowingList(offset, LIMIT).subscribe(new HttpObserver<FocalResp<UserOfFollow>>() {
            @Override
            public void onNext(FocalResp<UserOfFollow> focalResp) {
                List<UserOfFollow> userOfFollowList = DataUtil.getArray(focalResp);
                if (isLoadMore) {
                    mMoreUserOfFollowList.setValue(userOfFollowList);
                } else {
                    mUserOfFollowList.setValue(userOfFollowList);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isLoadMore){
                    mMoreUserOfFollowList.setValue(null);
                } else {
                    mUserOfFollowList.setValue(null);
                }
            }
        });
    }

    /**
     * Shorthand for a first-page request with the given offset. Its result is indistinguishable
     * from requestMyFansList(offset, false).
     */
    public void refreshMyFansList(int offset) {
        requestMyFansList(offset, false);
    }

    /**
     * Shorthand for requestUserOfFollows(offset, false); the result lands in mUserOfFollowList.
     */
    public void refreshUserOfFollowList(int offset) {
        requestUserOfFollows(offset, false);
    }

    public void checkUserFollowed(long uid) {
        UserAPI.checkUserFollowed(uid).subscribe(new HttpObserver<ApiResp<FollowedState>>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mIsIFollowPeople.setValue(false);
            }

            @Override
            public void onNext(ApiResp<FollowedState> followedStateApiResp) {
                super.onNext(followedStateApiResp);
                FollowedState followedState = followedStateApiResp.getContent();
                // Both a zero code and non-null content are needed; for example, code 0 with null
                // content publishes false, as does code 1 with content present.
                if (followedStateApiResp.getCode() == 0 && followedState != null) {
                    mIsIFollowPeople.setValue(followedState.isFollow());
                } else {
                    mIsIFollowPeople.setValue(false);
                }
            }
        });
    }

    /**
     * The account actions below share one shape. A network error publishes false with no toast. A
     * nonzero code toasts the server message, then publishes false. Code 0 publishes true.
     */
    public void changeLoginPassword(String oldPwd, String newPwd) {
        UserAPI.changeLoginPassword(oldPwd, newPwd)
                .subscribe(new HttpObserver<ApiResp>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mIsChangePswSuccess.setValue(false);
                    }

                    @Override
                    public void onNext(ApiResp apiResp) {
                        super.onNext(apiResp);
                        if (apiResp.getCode() == 0) {
                            mIsChangePswSuccess.setValue(true);
                        } else {
                            ToastUtils.showShort(apiResp.getMessage());
                            mIsChangePswSuccess.setValue(false);
                        }
                    }
                });
    }

    /**
     * phoneNumber, verifyCode and type go to the endpoint unchanged; no checks are made here.
     */
    public void bindLoginPhoneNumber(String phoneNumber, String verifyCode, int type) {
        UserAPI.bindPhoneNumber(phoneNumber, verifyCode, type)
                .subscribe(new HttpObserver<ApiResp>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mIsBindPhoneNumberSuccess.setValue(false);
                    }

                    @Override
                    public void onNext(ApiResp apiResp) {
                        super.onNext(apiResp);
                        if (apiResp.getCode() == 0) {
                            mIsBindPhoneNumberSuccess.setValue(true);
                        } else {
                            ToastUtils.showShort(apiResp.getMessage());
                            mIsBindPhoneNumberSuccess.setValue(false);
                        }
                    }
                });
    }


    /**
     * Sends no verify code, unlike bindLoginPhoneNumber; the outcome goes to
     * mIsChangePhoneNumberSuccess.
     */
    public void changeLoginPhoneNumber(String phoneNumber, int type) {
        UserAPI.changePhoneNumber(phoneNumber, type)
                .subscribe(new HttpObserver<ApiResp>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mIsChangePhoneNumberSuccess.setValue(false);
                    }

                    @Override
                    public void onNext(ApiResp apiResp) {
                        super.onNext(apiResp);
                        if (apiResp.getCode() == 0) {
                            mIsChangePhoneNumberSuccess.setValue(true);
                        } else {
                            ToastUtils.showShort(apiResp.getMessage());
                            mIsChangePhoneNumberSuccess.setValue(false);
                        }
                    }
                });
    }

    /**
     * On code 0 the content is published as is, and it may itself be null. Any other code toasts
     * the message and publishes null, so null alone does not mean a network error.
     */
    public void requestBindPhoneNumber(long uid){
        UserAPI.getUserBindPhoneNumber(uid).subscribe(new HttpObserver<ApiResp<PhoneNumber>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mBindPhoneNumber.setValue(null);
            }

            @Override
            public void onNext(ApiResp<PhoneNumber> phoneNumberResp) {
                super.onNext(phoneNumberResp);
                if (phoneNumberResp.getCode() == 0) {
                    mBindPhoneNumber.setValue(phoneNumberResp.getContent());
                } else {
                    ToastUtils.showShort(phoneNumberResp.getMessage());
                    mBindPhoneNumber.setValue(null);
                }
            }
        });
    }

    /**
     * Returned as MutableLiveData, like the Boolean streams below, so callers can also set values
     * on them.
     */
    public MutableLiveData<PhoneNumber> getBindPhoneNumber() {
        return mBindPhoneNumber;
    }

    public LiveData<UserAuditInfo> getUserAuthInfo() {
        return mUserAuthInfo;
    }

    public LiveData<UserProfile> getUserProfile() {
        return mUserProfile;
    }

    public MutableLiveData<Boolean> isChangePswSuccess() {
        return mIsChangePswSuccess;
    }

    public MutableLiveData<Boolean> isBindPhoneNumberSuccess() {
        return mIsBindPhoneNumberSuccess;
    }

    public MutableLiveData<Boolean> isChangePhoneNumberSuccess() {
        return mIsChangePhoneNumberSuccess;
    }

    public MutableLiveData<Boolean> isIFollowPeople() {
        return mIsIFollowPeople;
    }

    public LiveData<List<MyFans>> getMyFansList() {
        return mMyFansList;
    }

    public LiveData<List<UserOfFollow>> getUserOfFollowList() {
        return mUserOfFollowList;
    }

    /**
     * Returns the same object as getMyFansList, so observers of either one receive every
     * first-page and refresh result.
     */
    public LiveData<List<MyFans>> getRefreshMyFansList() {
        return mMyFansList;
    }

    /**
     * Same object as getUserOfFollowList; refreshUserOfFollowList and first-page loads both update
     * it.
     */
    public LiveData<List<UserOfFollow>> getRefreshUserOfFollowList() {
        return mUserOfFollowList;
    }

    /**
     * Carries only load-more pages of fans; null arrives here when that request fails.
     */
    public LiveData<List<MyFans>> getLoadMoreMyFansList() {
        return mMoreMyFansList;
    }

    public LiveData<List<UserOfFollow>> getLoadMoreUserOfFollowList() {
        return mMoreUserOfFollowList;
    }

    /**
     * Each page from requestWatchedChannelListByUid replaces the last one, with null on failure.
     */
    public LiveData<List<Channel>> getWatchChannelList() {
        return mWatchChannels;
    }
}
