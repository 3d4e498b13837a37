/* Stand-in for the DanmakuFlameMaster bullet-comment engine that the danmaku module names under
 * tv.focal.danmaku.master.flame (no registry serves it): called members only. It keeps the comments
 * added in order, shown and cleared, and draws nothing.
 */
package tv.focal.danmaku.master.flame.danmaku.controller;

import tv.focal.danmaku.master.flame.danmaku.danmaku.model.IDanmakus;

public interface IDanmakuView {
    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }
}
