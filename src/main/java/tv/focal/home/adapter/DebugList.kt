/*
 * A LinkedList that writes each insertion to LogUtil under the class's simple name and otherwise
 * hands every call to LinkedList unchanged. Elements are expected to be Channel, because every
 * single-element add casts the element to Channel before or after inserting it. Bulk adds log only
 * the incoming collection's size, not its elements.
 */
package tv.focal.home.adapter

import tv.focal.base.domain.channel.Channel
import tv.focal.base.util.LogUtil
import java.util.LinkedList

class DebugList<E>: LinkedList<E>() {
    companion object {
        @JvmStatic
        private val TAG: String = DebugList::class.java.simpleName
    }
    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): E {
        return super.removeAt(index)
    }

    /**
     * The log line runs after insertion, so the size it prints already counts the new element:
     * adding to a list of 3 logs size 4.
     */
    override fun add(index: Int, element: E) {
        super.add(index, element)
        val channel: Channel = element as Channel
        LogUtil.d(Companion.TAG, "add index element, channel = $channel, list size = $size")
    }

    override fun remove(element: E): Boolean {
        return super.remove(element)
    }

    override fun add(element: E): Boolean {
        val channel: Channel = element as Channel
        LogUtil.d(Companion.TAG, "add element, channel = $channel")
        return super.add(element)
    }

    override fun addFirst(e: E) {
        val channel: Channel = e as Channel
        LogUtil.d(Companion.TAG, "add first, channel = $channel")
        super.addFirst(e)
    }

    /**
     * The logged size is that of the collection being added, not the resulting list size.
     */
    override fun addAll(elements: Collection<E>): Boolean {
        LogUtil.d(Companion.TAG, "addall, size = ${elements.size}")
        return super.addAll(elements)
    }

    override fun addAll(index: Int, elements: Collection<E>): Boolean {
        LogUtil.d(Companion.TAG, "addall index, size = ${elements.size}")
        return super.addAll(index, elements)
    }

    override fun addLast(e: E) {
        val channel: Channel = e as Channel
        LogUtil.d(Companion.TAG, "add last, channel = $channel")
        super.addLast(e)
    }
}
