/*
 * Keeps, per current user id, an insertion-ordered set of conversation ids in which re-inserting
 * moves an id to the end, and serves that set reversed so the newest comes first. All public
 * methods are synchronized on the singleton. The user id is read on every call, so changing
 * LCChatKit's current user changes which set is used.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.cache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit;

/**
 * 当前用户的会话列表缓存，按最近更新排序
 */
public class LCIMConversationItemCache {

    private static final LCIMConversationItemCache INSTANCE = new LCIMConversationItemCache();

    /**
     * Conversation ids per user id, least recently updated first.
     */
    private final Map<String, LinkedHashSet<String>> conversationsByUser = new HashMap<>();

    private LCIMConversationItemCache() {
    }

    public static LCIMConversationItemCache getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the conversation, or moves it to the top when it is already cached.
     */
    public synchronized void insertConversation(String conversationId) {
        if (!TextUtils.isEmpty(conversationId)) {
            LinkedHashSet<String> ids = conversations();
            // Removing first makes add append again, because a LinkedHashSet keeps the old
            // position when an existing element is added. E.g. [a, b, c] and insert a gives [b, c,
            // a], listed as a, c, b.
            ids.remove(conversationId);
            ids.add(conversationId);
        }
    }

    public synchronized void deleteConversation(String conversationId) {
        conversations().remove(conversationId);
    }

    /**
     * A copy of the current user's conversation ids, most recently updated first.
     */
    public synchronized List<String> getSortedConversationList() {
        List<String> ids = new ArrayList<>(conversations());
        Collections.reverse(ids);
        return ids;
    }

    private LinkedHashSet<String> conversations() {
        String userId = LCChatKit.getInstance().getCurrentUserId();
        // A null user id maps to the empty-string key, so ids inserted before any user is set
        // share one set.
        String key = userId == null ? "" : userId;
        LinkedHashSet<String> ids = conversationsByUser.get(key);
        if (ids == null) {
            conversationsByUser.put(key, ids = new LinkedHashSet<>());
        }
        return ids;
    }
}
