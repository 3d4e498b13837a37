/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * one client's view of a conversation kept in IMStore. Sent messages are stored there and delivered on the
 * main thread to the message handlers, once for every other member that has a client in this process.
 * A message removed from this client's local cache is left out of its queries; other members keep it. */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessageRecalledCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.avos.avoscloud.im.v2.messages.AVIMRecalledMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVIMConversation {
    private static final int DEFAULT_QUERY_LIMIT = 20;

    private final AVIMClient client;
    private final String conversationId;
    private final boolean isTransient;
    private final boolean isTemporary;
    private String name;
    /** Ids of the messages removed from this client's local cache. Guarded by IMStore.class. */
    private final Set<String> removedFromCache = new HashSet<>();

    AVIMConversation(AVIMClient client, String conversationId, boolean isTransient, boolean isTemporary) {
        this.client = client;
        this.conversationId = conversationId;
        this.isTransient = isTransient;
        this.isTemporary = isTemporary;
    }

    IMStore.Room room() {
        return IMStore.rooms.get(conversationId);
    }

    /** The stored messages that this client's cache still holds, oldest first. */
    private List<AVIMMessage> cachedMessages(IMStore.Room room) {
        List<AVIMMessage> messages = new ArrayList<>();
        for (AVIMMessage m : room.messages) {
            if (!removedFromCache.contains(m.getMessageId())) messages.add(m);
        }
        return messages;
    }

    private static AVIMException notFound(String what) {
        return new AVIMException(AVException.OTHER_CAUSE, what + " not found");
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getCreator() {
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            return room == null ? null : room.creator;
        }
    }

    public List<String> getMembers() {
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            return room == null ? new ArrayList<String>() : new ArrayList<>(room.members);
        }
    }

    /** A name set here stays on this object until fetchInfoInBackground reloads the stored one. */
    public String getName() {
        if (name != null) return name;
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            return room == null ? null : room.name;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isTransient() {
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            return room == null ? isTransient : room.isTransient;
        }
    }

    public AVIMMessage getLastMessage() {
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            return room == null || room.messages.isEmpty() ? null : room.messages.get(room.messages.size() - 1);
        }
    }

    public Date getLastMessageAt() {
        AVIMMessage last = getLastMessage();
        return last == null ? null : new Date(last.getTimestamp());
    }

    /** The latest time another member read this conversation. */
    public long getLastReadAt() {
        // Taken from other clients' read() calls in this process, not from read receipts sent by a
        // server as in the SDK.
        long at = 0;
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            if (room == null) return 0;
            for (Map.Entry<String, Long> entry : room.readAt.entrySet()) {
                if (!entry.getKey().equals(client.getClientId())) at = Math.max(at, entry.getValue());
            }
        }
        return at;
    }

    /** When this client's last message sent with a receipt reached another member. */
    public long getLastDeliveredAt() {
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            Long at = room == null ? null : room.deliveredAt.get(client.getClientId());
            return at == null ? 0 : at;
        }
    }

    /** Messages from others sent after this client last read the conversation. */
    public int getUnreadMessagesCount() {
        // Counted from the stored messages on each call, where the SDK keeps a count from its
        // server's unread notices.
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            if (room == null) return 0;
            Long readAt = room.readAt.get(client.getClientId());
            int count = 0;
            for (AVIMMessage message : room.messages) {
                if (!client.getClientId().equals(message.getFrom()) && (readAt == null || message.getTimestamp() > readAt)) {
                    count++;
                }
            }
            return count;
        }
    }

    public void read() {
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            // Only stamps this client's read time in the store, where the SDK also sends a read
            // receipt to its server.
            if (room != null) room.readAt.put(client.getClientId(), System.currentTimeMillis());
        }
    }

    /** Joining a conversation no one created yet creates it, with this client as creator. */
    public void join(AVIMConversationCallback callback) {
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            if (room == null) {
                room = new IMStore.Room(conversationId, client.getClientId(), isTransient, isTemporary);
                IMStore.rooms.put(conversationId, room);
            }
            if (!room.members.contains(client.getClientId())) room.members.add(client.getClientId());
        }
        callback.internalDone(null);
    }

    public void quit(AVIMConversationCallback callback) {
        boolean found;
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            found = room != null;
            if (found) room.members.remove(client.getClientId());
        }
        callback.internalDone(found ? null : notFound("conversation"));
    }

    public void addMembers(List<String> memberIds, AVIMConversationCallback callback) {
        boolean found;
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            found = room != null;
            if (found) {
                for (String id : memberIds) {
                    if (!room.members.contains(id)) room.members.add(id);
                }
            }
        }
        callback.internalDone(found ? null : notFound("conversation"));
    }

    public void kickMembers(List<String> memberIds, AVIMConversationCallback callback) {
        boolean found;
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            found = room != null;
            if (found) room.members.removeAll(memberIds);
        }
        callback.internalDone(found ? null : notFound("conversation"));
    }

    /** The stored data is read live, so fetching only drops a name set locally. */
    public void fetchInfoInBackground(AVIMConversationCallback callback) {
        boolean found;
        synchronized (IMStore.class) {
            found = room() != null;
        }
        if (found) name = null;
        callback.internalDone(found ? null : notFound("conversation"));
    }

    public void queryMessages(AVIMMessagesQueryCallback callback) {
        queryMessages(DEFAULT_QUERY_LIMIT, callback);
    }

    /** The latest limit messages, newest last. */
    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        List<AVIMMessage> result = new ArrayList<>();
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            if (room != null) {
                List<AVIMMessage> messages = cachedMessages(room);
                int size = messages.size();
                result.addAll(messages.subList(Math.max(0, size - limit), size));
            }
        }
        callback.internalDone(result, null);
    }

    /** Up to limit messages older than the given one, newest last. */
    public void queryMessages(String msgId, long timestamp, int limit, AVIMMessagesQueryCallback callback) {
        List<AVIMMessage> result = new ArrayList<>();
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            if (room != null) {
                List<AVIMMessage> messages = cachedMessages(room);
                int end = 0;
                while (end < messages.size()) {
                    AVIMMessage m = messages.get(end);
                    if (m.getTimestamp() > timestamp || (msgId != null && msgId.equals(m.getMessageId()))) break;
                    end++;
                }
                result.addAll(messages.subList(Math.max(0, end - limit), end));
            }
        }
        callback.internalDone(result, null);
    }

    /** This client's queries no longer give the message; it stays stored for the other members. */
    public void removeFromLocalCache(AVIMMessage message) {
        synchronized (IMStore.class) {
            removedFromCache.add(message.getMessageId());
        }
    }

    public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
        sendMessage(message, null, callback);
    }

    /** A file message uploads its file first (AVIMFileMessage.upload), then is stored and delivered. */
    public void sendMessage(final AVIMMessage message, final AVIMMessageOption option,
                            final AVIMConversationCallback callback) {
        message.setFrom(client.getClientId());
        message.setConversationId(conversationId);
        message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
        if (message instanceof AVIMFileMessage) {
            ((AVIMFileMessage) message).upload(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e != null) {
                        message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
                        callback.internalDone(new AVIMException(e));
                    } else {
                        store(message, option, callback);
                    }
                }
            });
        } else {
            store(message, option, callback);
        }
    }

    private void store(final AVIMMessage message, AVIMMessageOption option, AVIMConversationCallback callback) {
        final String sender = client.getClientId();
        final boolean receipt = option != null && option.getReceipt();
        final List<AVIMClient> receivers = new ArrayList<>();
        final IMStore.Room room;
        synchronized (IMStore.class) {
            room = room();
            if (room != null) {
                // The id and time come from this process, where the SDK takes them from its
                // server's reply.
                message.setMessageId(IMStore.newId());
                message.setTimestamp(System.currentTimeMillis());
                message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
                room.messages.add(message);
                for (String member : room.members) {
                    AVIMClient receiver = IMStore.clients.get(member);
                    if (receiver != null && !member.equals(sender)) receivers.add(receiver);
                }
            }
        }
        if (room == null) {
            message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
            callback.internalDone(notFound("conversation"));
            return;
        }
        for (final AVIMClient receiver : receivers) {
            IMStore.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (receipt) {
                        synchronized (IMStore.class) {
                            // Marked as delivered when it is dispatched here, not when a receipt
                            // comes back from a server as in the SDK.
                            room.deliveredAt.put(sender, System.currentTimeMillis());
                        }
                    }
                    AVIMMessageManager.dispatch(message, receiver.getConversation(conversationId), receiver);
                }
            });
        }
        callback.internalDone(null);
    }

    /** Replaces the stored message by an AVIMRecalledMessage with the same id, sender and time. */
    public void recallMessage(AVIMMessage message, AVIMMessageRecalledCallback callback) {
        AVIMRecalledMessage recalled = null;
        synchronized (IMStore.class) {
            IMStore.Room room = room();
            for (int i = 0; room != null && i < room.messages.size(); i++) {
                AVIMMessage m = room.messages.get(i);
                if (m.getMessageId() != null && m.getMessageId().equals(message.getMessageId())) {
                    recalled = new AVIMRecalledMessage();
                    AVIMMessage r = recalled; // the setters are package-private in AVIMMessage
                    r.setMessageId(m.getMessageId());
                    r.setFrom(m.getFrom());
                    r.setConversationId(m.getConversationId());
                    r.setTimestamp(m.getTimestamp());
                    r.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusRecalled);
                    room.messages.set(i, r);
                    break;
                }
            }
        }
        callback.internalDone(recalled, recalled == null ? notFound("message") : null);
    }
}
