/*
 * Keeps a history of watched channels, stored as a JSON array in shared preferences. The first
 * save loads that array into a priority queue. Each save then stamps the channel, adds it unless
 * its id is already present, and writes the whole queue back.
 */
package tv.focal.discovery.util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.PriorityQueue;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.GsonUtils;
import tv.focal.base.util.SPUtil;

public class ChannelDomainCacheUtil {
    private static ChannelDomainCacheUtil sChannelDomainCacheUtil = new ChannelDomainCacheUtil();

    private PriorityQueue<Channel> mCachedChannels;

    public static ChannelDomainCacheUtil getInstance() {
        return sChannelDomainCacheUtil;
    }

    public void saveChannelDetail(Channel channel, boolean toRecord) {
        // The queue is loaded lazily here. addSelectedChannelToCache reads mCachedChannels
        // directly, so calling it before this load throws NullPointerException.
        if (mCachedChannels == null) {
            mCachedChannels = tryToRetrieveCachedChannels();
        }
        channel.bindToUser(toRecord);
        channel.setWatchedTime(Calendar.getInstance().getTimeInMillis());

        PriorityQueue<Channel> channels = addSelectedChannelToCache(channel);

        if (!EmptyUtils.isEmpty(channels)) {
            // toArray returns the heap's internal order, not sorted order; the comparator restores
            // the ordering only when the queue is rebuilt on the next load.
            Channel[] channelArray = new Channel[channels.size()];
            channels.toArray(channelArray);
            String channelsJson = GsonUtils.toJson(channelArray);
            SPUtil.getSp().putString("cached_view_history_product", channelsJson);
        }
    }

    public PriorityQueue<Channel> tryToRetrieveCachedChannels() {
        String channelsJson = SPUtil.getSp().getString("cached_view_history_product", "[]");
        Channel[] channels = GsonUtils.parse2Obj(channelsJson, Channel[].class);
        // Bound channels come before unbound ones, and within each group the earlier watched time
        // comes first. For example, a bound channel watched at 150 ranks before a bound one
        // watched at 200, and both rank before an unbound one watched at 100.
        PriorityQueue<Channel> channelsPQ = new PriorityQueue<>(32, (c1, c2) -> {
            if (c1.hasBoundToUser() && !c2.hasBoundToUser()) {
                return -1;
            } else if (!c1.hasBoundToUser() && c2.hasBoundToUser()) {
                return 1;
            } else {
                return Long.compare(c1.getWatchedTime(), c2.getWatchedTime());
            }
        });

        if (channels != null && channels.length > 0) {
            channelsPQ.addAll(Arrays.asList(channels));
        }

        return channelsPQ;
    }

    public PriorityQueue<Channel> addSelectedChannelToCache(Channel channel) {
        // saveChannelDetail already dereferences the channel before calling this, so this branch
        // matters only for direct calls.
        if (channel == null) {
            return mCachedChannels;
        }

        // A channel whose id is already cached is not added, so the stored entry keeps its old
        // watched time and binding even though the passed object was just restamped.
        for (Channel ch : mCachedChannels) {
            if (ch.getId() == channel.getId()) {
                return mCachedChannels;
            }
        }

        mCachedChannels.add(channel);

        return mCachedChannels;
    }
}
