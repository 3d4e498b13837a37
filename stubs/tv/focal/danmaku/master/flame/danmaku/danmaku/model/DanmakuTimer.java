/* Stand-in for the DanmakuFlameMaster bullet-comment engine that the danmaku module names under
 * tv.focal.danmaku.master.flame (no registry serves it): called members only. It keeps the comments
 * added in order, shown and cleared, and draws nothing.
 */
package tv.focal.danmaku.master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
