/*
 * Pairs a Channel with a mutable update time; equality and hashing ignore updateTime and compare
 * channel alone.
 */
package tv.focal.base.domain.channel

data class CachedChannel(
        val channel: Channel,
        var updateTime: Long
) {
    override fun equals(other: Any?): Boolean {
        if (other !is CachedChannel) return false
        return this.channel == other.channel
    }

    override fun hashCode(): Int {
        return this.channel.hashCode()
    }
}
