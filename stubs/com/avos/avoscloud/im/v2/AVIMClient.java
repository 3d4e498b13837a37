/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * a chat client, one per client id, working on the in-process IMStore. */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AVIMClient {
    private static boolean autoOpen;
    private final String clientId;
    private final Map<String, AVIMConversation> conversations = new HashMap<>();

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        synchronized (IMStore.class) {
            AVIMClient client = IMStore.clients.get(clientId);
            if (client == null) IMStore.clients.put(clientId, client = new AVIMClient(clientId));
            return client;
        }
    }

    /**
     * Only stored, where the SDK would reopen the client by itself.
     */
    public static void setAutoOpen(boolean open) {
        autoOpen = open;
    }

    public String getClientId() {
        return clientId;
    }

    /** The service is in this process, so opening always succeeds. */
    public void open(AVIMClientCallback callback) {
        callback.internalDone(this, null);
    }

    public AVIMConversation getConversation(String conversationId) {
        return getConversation(conversationId, false, false);
    }

    /** Gives this client's object for the id; a conversation no one created yet is created on join. */
    public AVIMConversation getConversation(String conversationId, boolean isTransient, boolean isTemporary) {
        if (conversationId == null || conversationId.isEmpty()) return null;
        synchronized (IMStore.class) {
            AVIMConversation conversation = conversations.get(conversationId);
            if (conversation == null) {
                IMStore.Room room = IMStore.rooms.get(conversationId);
                if (room != null) {
                    isTransient = room.isTransient;
                    isTemporary = room.isTemporary;
                }
                conversation = isTemporary ? new AVIMTemporaryConversation(this, conversationId)
                        : new AVIMConversation(this, conversationId, isTransient, false);
                conversations.put(conversationId, conversation);
            }
            return conversation;
        }
    }

    public AVIMConversation getChatRoom(String conversationId) {
        return getConversation(conversationId, true, false);
    }

    /**
     * This client is always a member. With isUnique, an existing non-transient conversation with the same
     * members is given back instead of a new one.
     */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   boolean isTransient, boolean isUnique, AVIMConversationCreatedCallback callback) {
        HashSet<String> memberSet = new HashSet<>(members);
        memberSet.add(clientId);
        IMStore.Room room = null;
        synchronized (IMStore.class) {
            if (isUnique && !isTransient) {
                for (IMStore.Room r : IMStore.rooms.values()) {
                    if (!r.isTransient && !r.isTemporary && memberSet.equals(new HashSet<>(r.members))) {
                        room = r;
                        break;
                    }
                }
            }
            if (room == null) {
                // The id is made in this process by IMStore.newId, where the SDK gets it from its
                // server.
                room = new IMStore.Room(IMStore.newId(), clientId, isTransient, false);
                room.name = name;
                room.attributes = attributes;
                room.members.add(clientId);
                for (String member : members) {
                    if (!room.members.contains(member)) room.members.add(member);
                }
                IMStore.rooms.put(room.id, room);
            }
        }
        callback.internalDone(getConversation(room.id), null);
    }
}
