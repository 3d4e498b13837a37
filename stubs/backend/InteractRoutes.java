/*
 * Part of the backend stand-in (see FocalBackend): the chat rooms of shops and the messages of the
 * push service. A shop shows a channel; users join and quit its chat room. An image, voice or
 * video that a user sends in a chat room is reviewed (identifyContent): the verdict goes back into
 * that chat room as a message from the reviewer account "jubo", through the chat service (the
 * LeanCloud stand-in in this process). Content passes unless a test has asked the next review to
 * fail. System messages are kept per user; their unread count is ProfileRoutes'. Push client ids
 * are kept per user.
 */
package backend;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.FocalBackend.ERROR;
import static backend.FocalBackend.fail;
import static backend.FocalBackend.ok;

public class InteractRoutes {
    static final String LIVE = "live.api.service.example";
    static final String TV = "tv.api.service.example";
    static final String PUSH = "push.api.backend.example";
    static final String REVIEWER = "jubo";

    private final FocalBackend backend;
    private long nextId = 1;
    /** ChannelRoutes' shops, whose detail it answers. */
    private final Map<Long, Map<String, Object>> shops;
    /** "shopId/channelId" -> ids of the users in that chat room. */
    private final Map<String, Set<Integer>> interacting = new HashMap<>();
    private final List<Map<String, Object>> reviewed = new ArrayList<>();
    private boolean rejectNext;
    private final Map<Integer, List<Map<String, Object>>> systemMessages = new HashMap<>();
    private final Map<Integer, String> clientIds = new HashMap<>();

    InteractRoutes(FocalBackend backend) {
        this.backend = backend;
        this.shops = backend.channels.shops;
        backend.route("POST", LIVE, "/hudong/shops/{shop_id}/channels/{channel_id}/join", r -> {
            if (!shops.containsKey(Long.parseLong(r.path("shop_id")))) {
                return fail(ERROR, "门店不存在");
            }
            interacting.computeIfAbsent(room(r), k -> new LinkedHashSet<>()).add(userId(r));
            return ok(null);
        });
        backend.route("POST", LIVE, "/hudong/shops/{shop_id}/channels/{channel_id}/quit", r -> {
            Set<Integer> users = interacting.get(room(r));
            if (users != null) {
                users.remove(userId(r));
            }
            return ok(null);
        });
        backend.route("POST", TV, "/interacts/contents", r -> {
            String roomId = r.param("room_id");
            String key = r.param("url");
            if (roomId == null || key == null || backend.object(key) == null) {
                return fail(ERROR, "没有这个文件");
            }
            boolean fine = !rejectNext;
            rejectNext = false;
            JsonObject content = new JsonObject();
            content.addProperty("action", fine ? 1 : 0);
            content.addProperty("content_type", r.param("content_type"));
            content.addProperty("url", backend.url() + "/" + key);
            content.addProperty("user_id", r.param("user_id"));
            content.addProperty("unique_token", r.param("unique_token"));
            content.addProperty("msg", fine ? "" : "内容审核未通过");
            Map<String, Object> review = new LinkedHashMap<>();
            review.put("key", key);
            review.put("fine", fine);
            reviewed.add(review);
            JsonObject verdict = new JsonObject();
            verdict.addProperty("cmd", 2);
            verdict.addProperty("sender", REVIEWER);
            verdict.addProperty("receiver", roomId);
            verdict.add("content", content);
            sendToRoom(REVIEWER, roomId, verdict.toString());
            return ok(null);
        });
        backend.route("GET", PUSH, "/push/system/message/page", r -> {
            List<Map<String, Object>> all = systemMessages.getOrDefault(me(), Collections.emptyList());
            int size = Integer.parseInt(r.param("page_size"));
            int from = Math.min(all.size(), size * Integer.parseInt(r.param("page_num")));
            return ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        });
        backend.route("POST", PUSH, "/push/system/message/readall", r -> {
            int unread = 0;
            for (Map<String, Object> m : systemMessages.getOrDefault(me(), Collections.emptyList())) {
                if (!(Boolean) m.get("is_read")) {
                    m.put("is_read", true);
                    unread++;
                }
            }
            backend.profile.addUnreadMessages(me(), -unread);
            return ok(null);
        });
        backend.route("POST", PUSH, "/push/getui/cid/add", r -> {
            String cid = r.param("client_id");
            if (cid == null || cid.isEmpty()) {
                return fail(ERROR, "client_id is empty");
            }
            clientIds.put(r.param("user_id") == null ? 0 : Integer.parseInt(r.param("user_id")), cid);
            return ok(cid);
        });
    }

    private static String room(FocalBackend.Req r) {
        return r.path("shop_id") + "/" + r.path("channel_id");
    }

    private int userId(FocalBackend.Req r) {
        return r.param("user_id") != null ? Integer.parseInt(r.param("user_id")) : me();
    }

    private int me() {
        UserRoutes.User user = backend.users.sessionUser();
        return user == null ? 0 : user.id;
    }

    /** The client (the reviewer, or a user whose words the backend passes on) joins the chat room and says the text. */
    static void sendToRoom(String clientId, String roomId, String text) {
        AVIMConversation conversation = AVIMClient.getInstance(clientId).getConversation(roomId, false, false);
        final AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        conversation.join(new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
            }
        });
        conversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
            }
        });
    }

    // ---- for tests ---------------------------------------------------------------------------

    /** A shop that shows the channel; its id. */
    public long addShop(long channelId, String name, String address) {
        synchronized (backend) {
            long id = backend.channels.addShop(name, address, "", 0, 0);
            backend.channels.addAllianceShop(channelId, id);
            return id;
        }
    }

    /** The users now in the chat room of the shop for the channel. */
    public Set<Integer> interacting(long shopId, long channelId) {
        synchronized (backend) {
            return new LinkedHashSet<>(interacting.getOrDefault(shopId + "/" + channelId, Collections.emptySet()));
        }
    }

    /** The next content sent for review fails it. */
    public void rejectNext() {
        synchronized (backend) {
            rejectNext = true;
        }
    }

    /** The object keys reviewed so far, and whether each passed. */
    public List<Map<String, Object>> reviewed() {
        synchronized (backend) {
            return new ArrayList<>(reviewed);
        }
    }

    /** A system message for the user (message_type 6-11: audit results); it arrives unread. */
    public int addSystemMessage(int userId, int type, String title, String body, String refUrl) {
        synchronized (backend) {
            Map<String, Object> m = new LinkedHashMap<>();
            int id = (int) nextId++;
            m.put("id", id);
            m.put("message_type", type);
            m.put("title", title);
            m.put("body", body);
            m.put("cover", "");
            m.put("ref_url", refUrl);
            m.put("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            m.put("is_read", false);
            systemMessages.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, m);
            backend.profile.addUnreadMessages(userId, 1);
            return id;
        }
    }

    /** How many of the user's system messages are still unread. */
    public int unread(int userId) {
        synchronized (backend) {
            int n = 0;
            for (Map<String, Object> m : systemMessages.getOrDefault(userId, Collections.emptyList())) {
                n += (Boolean) m.get("is_read") ? 0 : 1;
            }
            return n;
        }
    }

    /** The push client id last reported for the user (0: reported while nobody was signed in). */
    public String clientId(int userId) {
        synchronized (backend) {
            return clientIds.get(userId);
        }
    }
}
