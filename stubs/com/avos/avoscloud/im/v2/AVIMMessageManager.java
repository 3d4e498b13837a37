/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * the message handler registry. A delivered message goes to the handlers of its class, else of the
 * nearest superclass that has some. */
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMMessageManager {
    private static final Map<Class<?>, List<MessageHandler<?>>> handlers = new HashMap<>();

    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> clazz, MessageHandler<?> handler) {
        List<MessageHandler<?>> list = handlers.get(clazz);
        if (list == null) handlers.put(clazz, list = new ArrayList<>());
        if (!list.contains(handler)) list.add(handler);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void dispatch(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        List<MessageHandler<?>> found = null;
        synchronized (AVIMMessageManager.class) {
            for (Class<?> c = message.getClass(); c != null && found == null; c = c.getSuperclass()) {
                List<MessageHandler<?>> list = handlers.get(c);
                if (list != null && !list.isEmpty()) found = new ArrayList<>(list);
            }
        }
        if (found == null) return;
        for (MessageHandler handler : found) {
            handler.onMessage(message, conversation, client);
        }
    }
}
