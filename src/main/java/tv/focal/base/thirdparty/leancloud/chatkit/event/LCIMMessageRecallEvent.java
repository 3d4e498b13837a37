/*
 * Immutable wrapper carrying the recalled message, set once at construction.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.event;

import com.avos.avoscloud.im.v2.AVIMMessage;

/**
 * 消息撤回
 */
public class LCIMMessageRecallEvent {
    public final AVIMMessage message;

    public LCIMMessageRecallEvent(AVIMMessage message) {
        this.message = message;
    }
}
