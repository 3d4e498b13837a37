/*
 * Immutable pair of a received typed message and its conversation; LCChatKit's message handler
 * posts it on the EventBus after moving the conversation to the top of the cache.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.event;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * 收到一条消息
 */
public class LCIMIMTypeMessageEvent {
    public final AVIMTypedMessage message;
    public final AVIMConversation conversation;

    public LCIMIMTypeMessageEvent(AVIMTypedMessage message, AVIMConversation conversation) {
        this.message = message;
        this.conversation = conversation;
    }
}
