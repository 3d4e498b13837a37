/* Stand-in for the DanmakuFlameMaster bullet-comment engine that the danmaku module names under
 * tv.focal.danmaku.master.flame (no registry serves it): called members only. It keeps the comments
 * added in order, shown and cleared, and draws nothing.
 */
package tv.focal.danmaku.master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import tv.focal.danmaku.master.flame.danmaku.danmaku.model.BaseDanmaku;
import tv.focal.danmaku.master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public BaseDanmaku last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }
}
