/*
 * Shares the latest list of discovered channels between observers: updateChannelsDiscovered
 * replaces the whole list in a LiveData, and getChannelDiscovered exposes it read-only.
 */
package tv.focal.discovery.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import tv.focal.base.domain.channel.Channel;

public class ChannelsDiscoveredViewModel extends ViewModel {

    private MutableLiveData<List<Channel>> mChannelsDiscovered = new MutableLiveData<>();

    public void updateChannelsDiscovered(List<Channel> channels) {
        mChannelsDiscovered.setValue(channels);
    }

    public LiveData<List<Channel>> getChannelDiscovered() {
        return mChannelsDiscovered;
    }

}
