/*
 * Holds two counts for observers: the total channel count fetched from the channels API and a
 * loaded count pushed in by callers. fetchTotalChannelCount subscribes to the request and writes
 * the total from the response content in onNext, while updateLoadedChannelCount sets the loaded
 * count directly. Both are exposed only as read-only LiveData.
 */
package tv.focal.discovery.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.channel.ChannelCount;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelsAPI;

public class ChannelCountViewModel extends ViewModel {

    private MutableLiveData<Integer> mTotalChannelCountViewModel = new MutableLiveData<>();
    private MutableLiveData<Integer> mLoadedChannelCountViewModel = new MutableLiveData<>();

    public void fetchTotalChannelCount() {
        ChannelsAPI.getChannelCount().subscribe(new HttpObserver<ApiResp<ChannelCount>>() {
            @Override

            public void onNext(ApiResp<ChannelCount> channelCountApiResp) {
                super.onNext(channelCountApiResp);
                // This uses setValue, not postValue, so onNext must be delivered on the main
                // thread or LiveData throws.
                mTotalChannelCountViewModel.setValue(channelCountApiResp.getContent().getTotalChannel());
            }
        });
    }

    public void updateLoadedChannelCount(int loadCount) {
        // This also uses setValue, so callers must be on the main thread.
        mLoadedChannelCountViewModel.setValue(loadCount);
    }

    public LiveData<Integer> getTotalChannelCount() {
        return mTotalChannelCountViewModel;
    }

    public LiveData<Integer> getLoadedChannelCount() {
        return mLoadedChannelCountViewModel;
    }

}
