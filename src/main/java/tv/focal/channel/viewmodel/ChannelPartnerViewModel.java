/*
 * Fetches three pieces of data about the channel currently held in HomeStateStore and publishes
 * each through its own LiveData. fetchData sends the owner's profile request and the partner
 * request as one concatenated stream, and it sorts each response into the matching LiveData by the
 * runtime type of its content. fetchChannelBlacklistState makes a separate request and publishes
 * its content as is. Callers observe the getters, which hand out the mutable fields typed as
 * read-only LiveData.
 */
package tv.focal.channel.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;

import java.io.Serializable;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.ChannelBlacklistResp;
import tv.focal.base.domain.channel.ChannelPartnerInfo;
import tv.focal.base.domain.user.UserProfile;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelsAPI;
import tv.focal.base.http.api.ReportAPI;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.store.HomeStateStore;

public class ChannelPartnerViewModel extends ViewModel {

    private final MutableLiveData<UserProfile> mChannelOwnerProfile = new MutableLiveData<>();
    private final MutableLiveData<ChannelPartnerInfo> mChannelPartnerInfo = new MutableLiveData<>();
    private final MutableLiveData<ChannelBlacklistResp> mChannelBlacklistResp = new MutableLiveData<>();

    public void fetchData() {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();

        Observable<ApiResp<UserProfile>> getUserProfile = UserAPI.getUserProfile(channel.getOwnerId());
        Observable<ApiResp<ChannelPartnerInfo>> getPartnerInfo = ChannelsAPI.getChannelPartners(channel.getId());

        // concat subscribes to the partner request only after the profile stream completes, so the
        // profile arrives first; if the profile request fails, concat stops and the partner
        // request is never made.
        Observable.concat(getUserProfile, getPartnerInfo)
                .subscribe(new HttpObserver<ApiResp<? extends Serializable>>() {
                    @Override
                    public void onNext(ApiResp<? extends Serializable> response) {
                        super.onNext(response);
                        // Content of any other type, including null, matches neither branch and is
                        // dropped.
                        Object object = response.getContent();

                        if (object instanceof UserProfile) {
                            UserProfile profile = (UserProfile)object;
                            mChannelOwnerProfile.setValue(profile);
                        }
                        else if (object instanceof ChannelPartnerInfo) {
                            ChannelPartnerInfo info = (ChannelPartnerInfo) object;
                            mChannelPartnerInfo.setValue(info);
                        }
                    }
                });
    }


    public void fetchChannelBlacklistState () {
        long channelId = HomeStateStore.INSTANCE.getCurrentChannel().getId();
        ReportAPI.isChannelBlacklist(channelId)
                .subscribe(new HttpObserver<ApiResp<ChannelBlacklistResp>>() {

                    @Override
                    public void onNext(ApiResp<ChannelBlacklistResp> response) {
                        super.onNext(response);
                        // Content is published even when null, so observers receive whatever the
                        // response carried.
                        mChannelBlacklistResp.setValue(response.getContent());
                    }
                });
    }


    public LiveData<ChannelPartnerInfo> getChannelPartnerInfo() {
        return mChannelPartnerInfo;
    }

    public LiveData<ChannelBlacklistResp> getChannelBlacklistResp() {
        return mChannelBlacklistResp;
    }

    public LiveData<UserProfile> getChannelOwnerProfile() {
        return mChannelOwnerProfile;
    }
}
