/*
 * Adapts danmaku click callbacks to typed hooks. A click or long click reads the tag from the
 * clicked danmakus and passes it to a hook that subclasses override. The overrides are final, so
 * subclasses can change behaviour only through the hooks.
 */
package tv.focal.danmaku.custom

import tv.focal.danmaku.master.flame.danmaku.controller.IDanmakuView
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.IDanmakus

open class BaseClickListener<T> : IDanmakuView.OnDanmakuClickListener {
    final override fun onDanmakuClick(danmakus: IDanmakus?): Boolean {
        // A missing tag reports the click as unhandled.
        val itemView = danmakus.getTag<Any>() ?: return false
        // The cast to T is unchecked at runtime, so a tag of the wrong type fails only where the
        // hook uses it.
        @Suppress("UNCHECKED_CAST")
        return onBarrageClicked(itemView as T)
    }

    final override fun onDanmakuLongClick(danmakus: IDanmakus?): Boolean {
        val itemView = danmakus.getTag<Any>() ?: return false
        @Suppress("UNCHECKED_CAST")
        return onBarrageLongClicked(itemView as T)
    }

    final override fun onViewClick(view: IDanmakuView?): Boolean {
        // View clicks are never handled.
        return false
    }

    protected open fun onBarrageClicked(tag: T): Boolean {
        return false
    }

    protected open fun onBarrageLongClicked(tag: T): Boolean {
        return false
    }
}
