/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * the process-wide store that takes the place of the chat service: clients, conversations and their messages. */
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class IMStore {
    static final Map<String, AVIMClient> clients = new HashMap<>();
    static final Map<String, Room> rooms = new HashMap<>();
    private static Handler mainHandler;

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    static synchronized void postToMain(Runnable runnable) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    /** A conversation as the service knows it. Guarded by IMStore.class. */
    static final class Room {
        final String id;
        final String creator;
        final boolean isTransient;
        final boolean isTemporary;
        final long createdAt = System.currentTimeMillis();
        String name;
        Map<String, Object> attributes;
        final List<String> members = new ArrayList<>();
        final List<AVIMMessage> messages = new ArrayList<>();
        /** clientId -> time up to which that member has read. */
        final Map<String, Long> readAt = new HashMap<>();
        /** sender's clientId -> time its last receipted message reached another member. */
        final Map<String, Long> deliveredAt = new HashMap<>();

        Room(String id, String creator, boolean isTransient, boolean isTemporary) {
            this.id = id;
            this.creator = creator;
            this.isTransient = isTransient;
            this.isTemporary = isTemporary;
        }
    }
}
