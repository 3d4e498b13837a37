/*
 * Immutable wrapper carrying the conversation whose unread count changed; it holds the
 * conversation only, with no count value.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.event;

import com.avos.avoscloud.im.v2.AVIMConversation;

/**
 * 会话的未读消息数量变更
 */
public class LCIMOfflineMessageCountChangeEvent {
    public final AVIMConversation conversation;

    public LCIMOfflineMessageCountChangeEvent(AVIMConversation conversation) {
        this.conversation = conversation;
    }
}
