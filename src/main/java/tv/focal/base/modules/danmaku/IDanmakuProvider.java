/*
 * Shared danmaku display constants and the service route path; the colour is opaque white, parsed
 * once when the interface loads.
 */
package tv.focal.base.modules.danmaku;

import android.graphics.Color;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDanmakuProvider extends IProvider {
    int DANMUKA_FONTSIZE = 20;    // 设置弹幕字号大小
    int DANMUKA_OTHER_COLOR = Color.parseColor("#FFFFFF"); //弹幕字体颜色
    String DANMAKU_SERVICE = "/danmaku/provider";
}
