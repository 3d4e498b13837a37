/* Stand-in for the DanmakuFlameMaster bullet-comment engine that the danmaku module names under
 * tv.focal.danmaku.master.flame (no registry serves it): called members only. It keeps the comments
 * added in order, shown and cleared, and draws nothing.
 */
package tv.focal.danmaku.master.flame.danmaku.danmaku.model.android;

import android.text.TextPaint;
import android.view.View;

import tv.focal.danmaku.master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class ViewCacheStuffer<VH extends ViewCacheStuffer.ViewHolder> {

    public abstract VH onCreateViewHolder(int viewType);

    public abstract void onBindViewHolder(int viewType, VH viewHolder, BaseDanmaku danmaku,
                                          AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint);

    public abstract static class ViewHolder {
        protected final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        public int getMeasureWidth() {
            return itemView.getMeasuredWidth();
        }

        public int getMeasureHeight() {
            return itemView.getMeasuredHeight();
        }

        public void layout(int l, int t, int r, int b) {
            itemView.layout(l, t, r, b);
        }
    }
}
