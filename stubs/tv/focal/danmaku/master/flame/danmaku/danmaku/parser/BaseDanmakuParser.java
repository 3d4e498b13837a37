/* Stand-in for the DanmakuFlameMaster bullet-comment engine that the danmaku module names under
 * tv.focal.danmaku.master.flame (no registry serves it): called members only. It keeps the comments
 * added in order, shown and cleared, and draws nothing.
 */
package tv.focal.danmaku.master.flame.danmaku.danmaku.parser;

import tv.focal.danmaku.master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {
    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        // This parses again on every call, where the library caches its result.
        return parse();
    }
}
