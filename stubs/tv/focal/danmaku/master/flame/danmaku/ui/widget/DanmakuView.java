/* Stand-in for the DanmakuFlameMaster bullet-comment engine that the danmaku module names under
 * tv.focal.danmaku.master.flame (no registry serves it): called members only. It keeps the comments
 * added in order, shown and cleared, and draws nothing.
 */
package tv.focal.danmaku.master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.focal.danmaku.master.flame.danmaku.controller.DrawHandler;
import tv.focal.danmaku.master.flame.danmaku.controller.IDanmakuView;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.BaseDanmaku;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.IDanmakus;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import tv.focal.danmaku.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private DanmakuContext config;
    private DrawHandler.Callback callback;
    private boolean shown;
    private long startedAt = -1;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * The listener is dropped, so clicks never reach it, unlike the library.
     */
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
    }

    /** Takes the parser's comments and reports prepared to the callback. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        IDanmakus parsed = parser.getDanmakus();
        if (parsed != null && parsed.last() != null) {
            // Only the parser's last comment is kept, where the library loads all of them.
            danmakus.add(parsed.last());
        }
        if (callback != null) {
            post(() -> {
                if (callback != null) callback.prepared();
            });
        }
    }

    public DanmakuContext getConfig() {
        return config;
    }

    public void start() {
        startedAt = SystemClock.uptimeMillis();
    }

    public void show() {
        shown = true;
    }



    /** Milliseconds since start(), 0 before it. */
    public long getCurrentTime() {
        return startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.add(danmaku);
        // danmakuShown fires as soon as a comment is added, where the library reports it once the
        // comment is drawn.
        if (callback != null) callback.danmakuShown(danmaku);
    }

    /** The comments added since the last clear, in the order they were added. */
    public List<BaseDanmaku> getDanmakus() {
        return Collections.unmodifiableList(danmakus);
    }

    public void clearDanmakusOnScreen() {
        danmakus.clear();
    }
}
