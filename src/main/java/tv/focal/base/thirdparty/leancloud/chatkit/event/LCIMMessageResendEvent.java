/*
 * Immutable wrapper carrying the message to resend, set once at construction.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.event;

import com.avos.avoscloud.im.v2.AVIMMessage;

/**
 * 消息重发
 */
public class LCIMMessageResendEvent {
    public final AVIMMessage message;

    public LCIMMessageResendEvent(AVIMMessage message) {
        this.message = message;
    }
}
