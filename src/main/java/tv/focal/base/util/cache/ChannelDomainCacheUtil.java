/*
 * Stores a channel watch history as a JSON array in SharedPreferences under
 * "cached_view_history_product". Saving and removing each reload the whole array into a priority
 * queue, change it, and write it back. cacheCurrentChannelList overwrites the stored array
 * directly. The queue orders channels bound to the user first, then by ascending watched time.
 */
package tv.focal.base.util.cache;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.GsonUtils;
import tv.focal.base.util.SPUtil;

public class ChannelDomainCacheUtil {

    private static ChannelDomainCacheUtil mChannelDomainCacheUtil = null;

    /**
     * Reloaded by saveChannelDetail and removeSelectChannelFromCache. addSelectedChannelToCache
     * needs it loaded first.
     */
    private PriorityQueue<Channel> mCachedChannels;

    private ChannelDomainCacheUtil(){
    }

    public static ChannelDomainCacheUtil getInstance(){
        if (mChannelDomainCacheUtil == null){
            mChannelDomainCacheUtil = new ChannelDomainCacheUtil();
        }
        return mChannelDomainCacheUtil;
    }

    public void saveChannelDetail(Channel channel,boolean isShow){
        // Reloading from preferences first picks up any list written by cacheCurrentChannelList.
        mCachedChannels = tryToRetrieveCachedChannels();
        // The channel is marked and time-stamped before the duplicate check. If its id is already
        // cached, the stored entry keeps its old time and flags.
        channel.bindToUser(isShow);
        channel.setWatchedTime(Calendar.getInstance().getTimeInMillis());
        addSelectedChannelToCache(channel);
        if (!EmptyUtils.isEmpty(mCachedChannels)) {
            // PriorityQueue.toArray returns heap order, not fully sorted order, so the stored JSON
            // is sorted only at its head.
            Channel[] cachedChannels = new Channel[mCachedChannels.size()];
            mCachedChannels.toArray(cachedChannels);
            String cachedChannelJson = GsonUtils.toJson(cachedChannels);
            SPUtil.getSp().putString("cached_view_history_product", cachedChannelJson);
        }
    }

    public PriorityQueue<Channel> tryToRetrieveCachedChannels(){
        String cachedChannelsJson = SPUtil.getSp().getString("cached_view_history_product", "[]");
        Channel[] cachedChannels = GsonUtils.parse2Obj(cachedChannelsJson, Channel[].class);
        // Bound channels come before unbound ones. Within the same group, the older time wins: for
        // times 100 and 200, 100 comes first. The capacity of 32 is only the starting size, not a
        // limit.
        PriorityQueue<Channel> queue = new PriorityQueue<>(32, (Comparator<Channel>) (channel, t1) -> {
            if (channel.hasBoundToUser() && !t1.hasBoundToUser())
                return -1; // small value for higher priority;
            if (!channel.hasBoundToUser() && t1.hasBoundToUser())
                return 1;
            return Long.compare(channel.getWatchedTime(), t1.getWatchedTime());
        });
        // A null parse result or an empty array leaves the queue empty.
        if (cachedChannels != null && cachedChannels.length > 0) {
            queue.addAll(Arrays.asList(cachedChannels));
        }
        return queue;
    }

    public PriorityQueue<Channel> addSelectedChannelToCache(Channel selectedChannel) {
        if (selectedChannel == null)
            return mCachedChannels;
        // Channels are matched by id with a linear scan, so an id already present is never added
        // twice.
        for (Channel item : mCachedChannels) {
            if (item.getId() == selectedChannel.getId())
                return mCachedChannels;
        }
        mCachedChannels.add(selectedChannel);
        return mCachedChannels;
    }

    /**
     * 删除缓存中的历史product
     * @param channelInfo
     */
    public void removeSelectChannelFromCache(Channel channelInfo) {
        if (channelInfo == null)
            return;
        boolean changed = false;
        mCachedChannels = tryToRetrieveCachedChannels();

        // Breaking right after remove stops the iteration, so the iterator is never advanced on
        // the modified queue.
        for (Channel item : mCachedChannels) {
            if (item.getId() == channelInfo.getId()) {
                mCachedChannels.remove(item);
                changed = true;
                break;
            }
        }

        if (changed) {
            Channel[] cachedProducts = new Channel[mCachedChannels.size()];
            mCachedChannels.toArray(cachedProducts);
            String cachedProductsJson = GsonUtils.toJson(mCachedChannels);
            SPUtil.getSp().putString("cached_view_history_product", cachedProductsJson);
        }
    }

    /**
     * Replaces the whole stored history with the list in its given order without touching the
     * in-memory queue. An empty list leaves the stored value as it was.
     */
    public void cacheCurrentChannelList(List<Channel> channels) {
        if (!EmptyUtils.isEmpty(channels)) {
            Channel[] cachedChannels = new Channel[channels.size()];
            channels.toArray(cachedChannels);
            String cachedChannelsJson = GsonUtils.toJson(cachedChannels);
            SPUtil.getSp().putString("cached_view_history_product", cachedChannelsJson);
        }
    }
}
