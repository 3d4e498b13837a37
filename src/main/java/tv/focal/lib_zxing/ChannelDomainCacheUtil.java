/*
 * Keeps a viewing history of channels in shared preferences as a JSON array under one key, with a
 * lazily created single instance. saveChannelDetail reloads the stored list into mCachedChannels,
 * stamps the given channel, adds it unless its id is already present, and writes the whole queue
 * back. The queue puts channels bound to the user ahead of the others, then orders by watched time
 * with the earliest first.
 */
package tv.focal.lib_zxing;

import java.util.Arrays;
import java.util.Calendar;
import java.util.PriorityQueue;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.GsonUtils;
import tv.focal.base.util.SPUtil;

public class ChannelDomainCacheUtil {

    private static ChannelDomainCacheUtil sChannelDomainCacheUtil;

    private PriorityQueue<Channel> mCachedChannels;

    private ChannelDomainCacheUtil() {}


    public static ChannelDomainCacheUtil getInstance() {
        if (sChannelDomainCacheUtil == null) {
            sChannelDomainCacheUtil = new ChannelDomainCacheUtil();
        }
        return sChannelDomainCacheUtil;
    }


    public void saveChannelDetail(Channel channel, boolean boundToUser) {
        // The first call adopts the loaded queue; later calls refill the same queue, so entries
        // saved elsewhere since the last call are picked up. This step also makes mCachedChannels
        // non-null before addSelectedChannelToCache iterates it.
        if (mCachedChannels == null) mCachedChannels = tryToRetrieveCachedChannels();
        else { mCachedChannels.clear(); mCachedChannels.addAll(tryToRetrieveCachedChannels()); }
        channel.bindToUser(boundToUser);
        channel.setWatchedTime(Calendar.getInstance().getTimeInMillis());
        //保存当前频道到缓存
        PriorityQueue<Channel> cachedChannels = addSelectedChannelToCache(channel);
        //如果浏览记录不为空
        if (!EmptyUtils.isEmpty(cachedChannels)) {
            Channel[] pdArr = new Channel[cachedChannels.size()];
            // A PriorityQueue's toArray returns elements in no particular order, so the stored
            // array is unsorted; the comparator restores the order when the next load rebuilds the
            // queue.
            cachedChannels.toArray(pdArr);
            String json = GsonUtils.toJson(pdArr);
            SPUtil.getSp().putString("cached_view_history_product", json);
        }
    }

    /**
     * 返回经过排序之后的缓存集合
     */
    public PriorityQueue<Channel> tryToRetrieveCachedChannels() {
        //尝试读取缓存的数据
        Channel[] pds = GsonUtils.parse2Obj(
                SPUtil.getSp().getString("cached_view_history_product", "[]"), Channel[].class);
        // Example: a bound channel watched at 100 comes before an unbound one watched at 50; two
        // unbound channels at 50 and 80 come out 50 first. The capacity of 32 is only the initial
        // size and does not limit the queue.
        PriorityQueue<Channel> cachedChannels = new PriorityQueue<>(32, (left, right) -> {
            //当前用户的在前面
            if (left.hasBoundToUser() && !right.hasBoundToUser()) return -1;
            else if (!left.hasBoundToUser() && right.hasBoundToUser()) return 1;
            else return Long.compare(left.getWatchedTime(), right.getWatchedTime());
        });
        //如果存在缓存的浏览记录
        if (pds != null && pds.length > 0)
            cachedChannels.addAll(Arrays.asList(pds));

        return cachedChannels;
    }

    /**
     * 添加点击的频道数据到缓存队列
     * 确保队列内没有该条数据，才进行添加
     */
    public PriorityQueue<Channel> addSelectedChannelToCache(Channel pd) {
        if (pd == null) return mCachedChannels;

        for (Channel product : mCachedChannels) {
            if (product.getId() == pd.getId()) {
                return mCachedChannels;
            }
        }
        //选中的频道未在缓存中
        mCachedChannels.add(pd);
        return mCachedChannels;
    }



}
