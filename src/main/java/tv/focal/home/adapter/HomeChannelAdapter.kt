/*
 * Treats the MultiTypeAdapter's items as a list of Channel and offers append, replace, insert,
 * remove and lookup operations on it, each followed by the matching RecyclerView notification.
 * Every edit goes through getMutableList, which casts items to MutableList<Channel>, so items must
 * be mutable and hold only Channels. Duplicates are found with contains and indexOf, so they
 * depend on Channel equality.
 */
package tv.focal.home.adapter

import me.drakeet.multitype.MultiTypeAdapter
import tv.focal.base.domain.channel.Channel

class HomeChannelAdapter: MultiTypeAdapter() {
    companion object {
        @JvmStatic
        private val TAG: String = HomeChannelAdapter::class.java.simpleName
    }

    /**
     * Appends only channels not already in the adapter, then refreshes the whole list; repeats
     * inside the input are not filtered, so with [A] present, input [A, B, B] adds B twice.
     */
    fun addChannels(list: List<Channel>) {
        val mutableList = getMutableList()
        val tmp = mutableListOf<Channel>()
        list.forEach {
            if (!mutableList.contains(it)) {
                tmp.add(it)
            }
        }
        mutableList.addAll(tmp)
        this.notifyDataSetChanged()
    }

    fun replaceChannels(list: List<Channel>) {
        val mutableList = getMutableList()
        mutableList.clear()
        mutableList.addAll(list)
        this.notifyDataSetChanged()
    }

    /**
     * Returns the insert position, the existing position when the channel is already present, or
     * -1 for null; with [A, B] and channel B, nothing is inserted and 1 is returned.
     */
    fun insertChannelIfNotExist(channel: Channel?, index: Int = 0): Int {
        if (channel == null) {
            return -1
        }
        val mutableList = getMutableList()
        return if (!mutableList.contains(channel)) {
            mutableList.add(index, channel)
            this.notifyItemInserted(index)
            index
        } else {
            mutableList.indexOf(channel)
        }
    }

    fun cacheCurList() {
    }

    /**
     * Returns null when pos is at or past the end of the list.
     */
    fun fetchChannelByPos(pos: Int) : Channel? {
        val list = dumpList()
        return if (list.size > pos) list[pos] else null
    }

    /**
     * Notifies only the removed position, and returns true only when the channel was found and
     * removed.
     */
    fun removeChannel(channel: Channel?): Boolean {
        return if (channel == null) {
            false
        } else {
            val mutableList = getMutableList()
            val index = mutableList.indexOf(channel)
            if (index != -1) {
                mutableList.removeAt(index)
                this.notifyItemRemoved(index)
                true
            } else {
                false
            }
        }
    }

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    @Suppress("UNCHECKED_CAST")
    private fun getMutableList(): MutableList<Channel> {
        return items as MutableList<Channel>
    }

    @Suppress("UNCHECKED_CAST")
    fun dumpList(): List<Channel> {
        return items as List<Channel>
    }
}
