/*
 * Immutable carrier naming the conversation whose read status changed; it holds only the id, not
 * the conversation.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.event;

/**
 * 会话中消息的已读状态变更
 */
public class LCIMConversationReadStatusEvent {
    public final String conversationId;

    public LCIMConversationReadStatusEvent(String conversationId) {
        this.conversationId = conversationId;
    }
}
