/*
 * Loads the user's uploaded contents and channels a page at a time, keeping two LiveData streams
 * per kind. The isLoadMore flag picks the stream: false feeds the first-page stream, true the
 * load-more stream. An observer can therefore replace its list for one and append for the other. A
 * failed request publishes null on the same stream a success would have used.
 */
package tv.focal.profile.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.MyContent;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.base.util.DataUtil;

public class MyMediaViewModel extends ViewModel {

    private final MutableLiveData<List<MyContent>> mMyContents = new MutableLiveData<>();
    private final MutableLiveData<List<MyContent>> mMoreContents = new MutableLiveData<>();
    private final MutableLiveData<List<Channel>> mMyChannels = new MutableLiveData<>();
    private final MutableLiveData<List<Channel>> mMoreChannels = new MutableLiveData<>();

    /**
     * Number of items asked for in each request, for both contents and channels.
     */
    public static final int LIMIT = 20;

    /**
     * Takes a page number while fetchMyChannels takes an offset; each is passed to its endpoint
     * unchanged with LIMIT.
     */
    public void fetchMyUploadContents(int page, boolean isLoadMore) {
        ChannelAPI.getMyUploadContents(page, LIMIT).subscribe(new HttpObserver<FocalResp<MyContent>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Null goes to the stream the caller is watching for this request, so a failed
                // load-more does not clear the first page.
                if (isLoadMore) {
                    mMoreContents.setValue(null);
                } else {
                    mMyContents.setValue(null);
                }
            }

            @Override
            public void onNext(FocalResp<MyContent> myContentFocalResp) {
                super.onNext(myContentFocalResp);
                // The parsed list is published as returned, with no empty or null check, so
                // observers must handle both.
                List<MyContent> dataList = DataUtil.getArray(myContentFocalResp);
                if (isLoadMore) {
                    mMoreContents.setValue(dataList);
                } else {
                    mMyContents.setValue(dataList);
                }
            }
        });
    }

    /**
     * Same two-stream pattern as fetchMyUploadContents, but the caller tracks an offset rather
     * than a page number.
     */
    public void fetchMyChannels(int offset, boolean isLoadMore) {
        ChannelAPI.getMyChannels(false, offset, LIMIT)
                .subscribe(new HttpObserver<FocalResp<Channel>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isLoadMore) {
                            mMoreChannels.setValue(null);
                        } else {
                            mMyChannels.setValue(null);
                        }
                    }

                    @Override
                    public void onNext(FocalResp<Channel> channelFocalResp) {
                        super.onNext(channelFocalResp);
                        List<Channel> channelList = DataUtil.getArray(channelFocalResp);
                        if (isLoadMore) {
                            mMoreChannels.setValue(channelList);
                        } else {
                            mMyChannels.setValue(channelList);
                        }
                    }
                });
    }

    public LiveData<List<MyContent>> getMyUploadContents() {
        return mMyContents;
    }

    /**
     * Returned as MutableLiveData, so callers can also set values on it, unlike the contents
     * getters.
     */
    public MutableLiveData<List<Channel>> getMyChannels() {
        return mMyChannels;
    }

    /**
     * Carries only load-more pages; null here can mean the request failed.
     */
    public LiveData<List<MyContent>> getLoadMyUploadContents() {
        return mMoreContents;
    }

    public MutableLiveData<List<Channel>> getLoadMyChannels() {
        return mMoreChannels;
    }

}
