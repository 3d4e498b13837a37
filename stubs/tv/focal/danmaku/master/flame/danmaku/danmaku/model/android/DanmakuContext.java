/* Stand-in for the DanmakuFlameMaster bullet-comment engine that the danmaku module names under
 * tv.focal.danmaku.master.flame (no registry serves it): called members only. It keeps the comments
 * added in order, shown and cleared, and draws nothing.
 */
package tv.focal.danmaku.master.flame.danmaku.danmaku.model.android;

import java.util.Map;

import tv.focal.danmaku.master.flame.danmaku.danmaku.model.BaseDanmaku;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.R2LDanmaku;

public class DanmakuContext {
    public static final int STYLE_STROKEN = 2;

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /**
     * These setters ignore their arguments and return this, so no setting takes effect, where the
     * library stores each one.
     */
    public DanmakuContext setDanmakuStyle(int style, float size) {
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> prevent) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        return this;
    }

    public DanmakuContext setCacheStuffer(ViewCacheStuffer<?> stuffer, Object proxy) {
        return this;
    }

    /** Makes comments of a type; a right-to-left one is an R2LDanmaku. */
    public static class DanmakuFactory {
        public BaseDanmaku createDanmaku(int type) {
            return createDanmaku(type, 0f, 0f, null);
        }

        public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
            return createDanmaku(type, 0f, 0f, context);
        }

        public BaseDanmaku createDanmaku(int type, float x, int y, DanmakuContext context) {
            return createDanmaku(type, x, (float) y, context);
        }

        public BaseDanmaku createDanmaku(int type, float x, float y, DanmakuContext context) {
            // Types other than right-to-left give a plain BaseDanmaku here, where the library
            // builds a class for each type.
            return type == BaseDanmaku.TYPE_SCROLL_RL ? new R2LDanmaku(x, y) : new BaseDanmaku(type, x, y);
        }
    }
}
