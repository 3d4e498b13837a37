/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * receives the messages delivered to a client (registered through AVIMMessageManager). */
package com.avos.avoscloud.im.v2;

public abstract class MessageHandler<T extends AVIMMessage> {
    public void onMessage(T message, AVIMConversation conversation, AVIMClient client) {
    }

    public void onMessageReceipt(T message, AVIMConversation conversation, AVIMClient client) {
    }
}
