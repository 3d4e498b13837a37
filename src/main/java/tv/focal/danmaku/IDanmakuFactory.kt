/*
 * Builds a danmaku context once, then creates danmaku items set up against that context.
 */
package tv.focal.danmaku

import tv.focal.danmaku.master.flame.danmaku.danmaku.model.BaseDanmaku
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.android.DanmakuContext

interface IDanmakuFactory {

    fun createDanmakuContext(): DanmakuContext

    fun createDanmaku(context: DanmakuContext): BaseDanmaku

}
