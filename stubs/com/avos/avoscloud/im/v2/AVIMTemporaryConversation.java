/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * a temporary conversation, which expires a day after it was made. */
package com.avos.avoscloud.im.v2;

public class AVIMTemporaryConversation extends AVIMConversation {
    /**
     * Fixed here, but in the SDK the TTL is set per conversation and is one day by default.
     */
    static final long TTL_MILLIS = 24L * 3600 * 1000;

    AVIMTemporaryConversation(AVIMClient client, String conversationId) {
        super(client, conversationId, false, true);
    }

    public boolean isExpired() {
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            return room != null && System.currentTimeMillis() > room.createdAt + TTL_MILLIS;
        }
    }
}
