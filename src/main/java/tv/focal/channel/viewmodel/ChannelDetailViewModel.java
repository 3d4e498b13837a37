/*
 * Loads the full record of the channel currently held in HomeStateStore and exposes it as
 * LiveData; each fetchData call starts one request, and the result, or null on failure, lands in
 * mChannel for observers.
 */
package tv.focal.channel.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.base.store.HomeStateStore;

public class ChannelDetailViewModel extends ViewModel {

    private final MutableLiveData<Channel> mChannel = new MutableLiveData<>();

    public void fetchData() {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();

        // Without a current channel nothing is requested, and mChannel keeps its previous value.
        if (null == channel)   return;

        ChannelAPI.getChannelById(channel.getId())
                .subscribe(new HttpObserver<FocalResp<Channel>>() {
                    @Override
                    public void onNext(FocalResp<Channel> response) {
                        super.onNext(response);
                        // Only the first element of the result list is published; a response with
                        // null data leaves mChannel unchanged.
                        if (null != response.getData())    mChannel.setValue(response.getData().getResult().get(0));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Null is published so observers can tell a failed load apart from a
                        // successful one.
                        mChannel.setValue(null);
                    }
                });
    }

    public LiveData<Channel> getChannel() {
        return mChannel;
    }

}
