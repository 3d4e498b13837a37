/*
 * Keeps a visit history of channels as one JSON list stored on disk under a single key.
 * onChannelVisited and removeCache each read the whole list, change it and write all of it back.
 * retrieveCachedChannelsSorted reads the list and returns the channels with the latest visit
 * first. Nothing is held in memory between calls, so the stored string is the only state they
 * share.
 */
package tv.focal.base.util.cache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import tv.focal.base.domain.channel.CachedChannel
import tv.focal.base.domain.channel.Channel
import tv.focal.base.storage.StorageManager
import tv.focal.base.util.GsonUtils
import tv.focal.base.util.LogUtil

object ChannelHistoryManager {
    private val TAG = ChannelHistoryManager::class.java.simpleName
    private const val KEY_CHANNEL_CACHE = "key_channel_cache"
    private val gson = Gson()

    @JvmStatic
    fun onChannelVisited(channel: Channel?) {
        if (channel == null) return
        val startTime = System.currentTimeMillis()
        val cachedChannelList = parseSavedList() ?: mutableListOf()

        // Matching is by id, so a channel that is already stored only has its timestamp refreshed
        // rather than being added again.
        val cachedChannels = cachedChannelList.filter { it.channel.id == channel.id }

        var isChannelCached = false

        cachedChannels.forEach {
            isChannelCached = true
            it.updateTime = System.currentTimeMillis()
        }

        if (!isChannelCached) {
            cachedChannelList.add(CachedChannel(channel, System.currentTimeMillis()))
        }

        StorageManager.saveToDisk(KEY_CHANNEL_CACHE, Gson().toJson(cachedChannelList))

        LogUtil.d(TAG, "channel visited, channle id = ${channel.id}, cost time = ${System.currentTimeMillis() - startTime}")
    }

    private fun parseSavedList(): MutableList<CachedChannel>? {
        val channelsJson = StorageManager.getFromDisk(KEY_CHANNEL_CACHE) ?: ""
        // A missing or empty stored string, or JSON that fails to parse, yields null rather than
        // an empty list.
        if (channelsJson.isNotEmpty()) {
            try {
                return gson.fromJson(channelsJson, object : TypeToken<List<CachedChannel>>() {}.type)
            } catch (e: Exception) {
                LogUtil.e(TAG, "from json error. error = ${e.message}")
            }
        }
        return null
    }

    @JvmStatic
    fun removeCache(channel: Channel?) {
        if (channel == null) return
        val channelsJson = StorageManager.getFromDisk(KEY_CHANNEL_CACHE) ?: ""
        if (channelsJson.isNotEmpty()) {
            val channelList = GsonUtils.parse2List(channelsJson, CachedChannel::class.java)
            if (channelList != null) {
                // Removal depends on how CachedChannel compares for equality, with 0L as the time
                // of the probe instance.
                channelList.remove(CachedChannel(channel, 0L))
                StorageManager.saveToDisk(KEY_CHANNEL_CACHE, Gson().toJson(channelList))
            }
        }
    }

    @JvmStatic
    fun retrieveCachedChannelsSorted(): List<Channel>? {
        val cachedChannelList = parseSavedList()

        cachedChannelList?.let {
            if (it.size > 1) {
                // Sorts descending by updateTime, so times 5 and 9 come out as 9, 5.
                it.sortWith(Comparator { a, b -> (b.updateTime.compareTo(a.updateTime)) })
            }
            return it.asSequence().map { v -> v.channel }.toList()
        }

        return null
    }
}
