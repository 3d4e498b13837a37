/*
 * Registers an IDanmakuProvider under the ARouter path /danmaku/provider; its init accepts a
 * Context and does nothing with it.
 */
package tv.focal.danmaku;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.focal.base.modules.danmaku.IDanmakuProvider;

@Route(path = "/danmaku/provider")
public class DanmakuProvider implements IDanmakuProvider {
    @Override
    public void init(Context context) {

    }
}
