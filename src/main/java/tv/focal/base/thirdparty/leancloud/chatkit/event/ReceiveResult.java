/*
 * Immutable copy of the three onActivityResult arguments, so they can be passed on as one event;
 * data may be null, as the platform allows.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.event;

import android.content.Intent;

/**
 * 转发给 EventBus 订阅者的 onActivityResult 结果
 */
public class ReceiveResult {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ReceiveResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
