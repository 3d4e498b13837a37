/*
 * Reads the tag of the last danmaku, cast to T, or returns null.
 */
package tv.focal.danmaku.custom

import tv.focal.danmaku.master.flame.danmaku.danmaku.model.IDanmakus

internal fun <T> IDanmakus?.getTag(): T? {
    this ?: return null

    return this.last()?.tag as? T
}
