/*
 * Immutable wrapper carrying the changed message, set once at construction.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.event;

import com.avos.avoscloud.im.v2.AVIMMessage;

/**
 * 消息修改
 */
public class LCIMMessageModifyEvent {
    public final AVIMMessage message;

    public LCIMMessageModifyEvent(AVIMMessage message) {
        this.message = message;
    }
}
