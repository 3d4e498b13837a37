/*
 * Immutable wrapper carrying the updated message, set once at construction.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.event;

import com.avos.avoscloud.im.v2.AVIMMessage;

/**
 * 消息已更新
 */
public class LCIMMessageUpdatedEvent {
    public final AVIMMessage message;

    public LCIMMessageUpdatedEvent(AVIMMessage message) {
        this.message = message;
    }
}
