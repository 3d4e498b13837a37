/*
 * Implements IDanmakuFactory for plain scrolling text, applying the text size and color given at
 * construction to every created item. The constructor is internal, so only code in this module can
 * create instances.
 */
package tv.focal.danmaku

import com.blankj.utilcode.util.ScreenUtils
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.BaseDanmaku
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.android.DanmakuContext

class SimpleTextDanmakuFactory internal constructor(
        private val textSize: Float,
        private val textColor: Int
) : IDanmakuFactory {

    override fun createDanmakuContext(): DanmakuContext {
        // 弹幕类型 1 和 5 防止重叠
        val overlappingEnablePair = hashMapOf(
                Pair(BaseDanmaku.TYPE_SCROLL_RL, true),
                Pair(5, true)
        )
        return DanmakuContext.create()
                .preventOverlapping(overlappingEnablePair)
                // 描边样式
                .setDanmakuStyle(2, 3F)
                // 设置重复合并
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1F)
    }

    override fun createDanmaku(context: DanmakuContext): BaseDanmaku {
        // Uses the context's own factory, so the item belongs to the passed context and scrolls
        // right to left.
        val danmaku = context.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, context)
        danmaku.textSize = textSize
        danmaku.textColor = textColor
        danmaku.priority = 1
        return danmaku
    }

    /**
     * Inserts a marker after every singleLineWordCount characters. Index 0 is skipped, so the
     * first segment holds one extra character.
     */
    private fun splitLines(text: String, textSize: Int): String {
        val chars = text.toCharArray()
        val screenWidth = ScreenUtils.getScreenWidth()
        // Example: width 1080 and textSize 36 give 648 / 36 = 18, so markers follow indices 18, 36
        // and so on. A textSize wider than 0.6 of the screen yields 0, and the modulo below then
        // throws.
        val singleLineWordCount = ((screenWidth * 0.6f) / textSize).toInt()
        return StringBuilder().apply {
            chars.forEachIndexed { index, char ->
                append(char)
                if (index != 0 && index % singleLineWordCount == 0) {
                    append("/n")
                }
            }
        }.toString()
    }

}
