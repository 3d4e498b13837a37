/*
 * Part of the backend stand-in (see FocalBackend): what a user's own pages read and change, for
 * the calls of the my page, coupon and settings screens: channels (their owners and who watched
 * them), uploaded contents, the channel blacklist, coupons and unread system messages. Users come
 * from UserRoutes. A coupon is unused (1) until its shop confirms it once (used, 2), or past its
 * end date (expired, 3).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static backend.FocalBackend.ERROR;
import static backend.FocalBackend.fail;
import static backend.FocalBackend.ok;
import static backend.FocalBackend.okList;

public class ProfileRoutes {
    static final String TV = "tv-api.example";
    static final String LIVE = "live.api.backend.example";
    static final String COMPLAINTS = "complaints-backend.example";
    static final String PUSH = "push.api.backend.example";

    private final FocalBackend backend;
    private long nextId = 1;
    final List<Map<String, Object>> contents = new ArrayList<>();
    /** Channels each user watched, the latest first. */
    private final Map<Integer, LinkedHashSet<Long>> watched = new HashMap<>();
    private final Map<Integer, Set<Long>> blacklists = new HashMap<>();
    private final Map<String, Coupon> coupons = new LinkedHashMap<>();
    private final Map<Integer, Integer> unreadMessages = new HashMap<>();

    static class Coupon {
        String key;
        int userId;
        String shopName;
        /** The phone of the shop's account, the one that may redeem it. */
        String shopTel;
        int cash;
        int fullMoney;
        String startTime;
        String endTime;
        String usedTime;
        String content;
    }

    ProfileRoutes(FocalBackend backend) {
        this.backend = backend;
        backend.route("POST", TV, "/channel/my_view_channel_history", r -> {
            int uid = parseInt(r.param("user_id"));
            int limit = parseInt(r.param("limit"));
            // pages count from 1
            return okList(slice(watchedBy(uid), (Math.max(1, parseInt(r.param("page"))) - 1) * limit, limit));
        });
        backend.route("POST", TV, "/channel/view_channel_history", r ->
                okList(slice(watchedBy(parseInt(r.param("user_id"))), parseInt(r.param("offset")), parseInt(r.param("limit")))));
        backend.route("POST", TV, "/channel/remove_channel_history", r -> {
            Set<Long> history = watched.get(parseInt(r.param("user_id")));
            for (com.google.gson.JsonElement id : r.body.getAsJsonArray("channel_ids")) {
                if (history == null || !history.remove(id.getAsLong())) {
                    return fail(ERROR, "没有该观看记录");
                }
            }
            return ok(null);
        });
        // the home's list after a sign-in, each stamped with when it was watched: put first, the latest first
        backend.route("POST", TV, "/channel/upload_channel_history", r -> {
            List<com.google.gson.JsonElement> records = new ArrayList<>();
            r.body.getAsJsonArray("channel_view_records").forEach(records::add);
            records.sort(Comparator.comparingLong(e -> -e.getAsJsonObject().get("view_time").getAsLong()));
            for (int i = records.size() - 1; i >= 0; i--) {
                watch(parseInt(r.param("user_id")), records.get(i).getAsJsonObject().get("channel_id").getAsLong());
            }
            return okList(new ArrayList<>());
        });
        backend.route("POST", TV, "/channel/get_own_channels", r -> {
            int limit = parseInt(r.param("limit"));
            return okList(slice(ownedBy(parseInt(r.param("user_id"))), parseInt(r.param("page")) * limit, limit));
        });
        backend.route("POST", TV, "/content/my_contents", r ->
                okList(slice(uploadedBy(parseInt(r.param("user_id"))), parseInt(r.param("offset")), parseInt(r.param("limit")))));
        backend.route("GET", TV, "/users/{uid}/channels/count", r ->
                ok(Collections.singletonMap("count", ownedBy(parseInt(r.path("uid"))).size())));
        backend.route("GET", TV, "/contents/{uid}/count", r ->
                ok(Collections.singletonMap("count", uploadedBy(parseInt(r.path("uid"))).size())));

        backend.route("GET", COMPLAINTS, "/blacklist/users/{id}/list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (long id : blacklistOf(parseInt(r.path("id")))) {
                Map<String, Object> channel = new LinkedHashMap<>();
                channel.put("id", id);
                Map<String, Object> held = backend.channels.channel(id);
                channel.put("name", held.get("name"));
                channel.put("avatar", held.get("icon"));
                list.add(channel);
            }
            return ok(list);
        });
        backend.route("DELETE", COMPLAINTS, "/blacklist/users/{id}/remove", r ->
                blacklistOf(parseInt(r.path("id"))).remove(Long.parseLong(r.param("channel_id")))
                        ? ok(null) : fail(ERROR, "该频道不在黑名单中"));
        backend.route("GET", COMPLAINTS, "/blacklist/users/{user_id}/is_black", r -> ok(Collections.singletonMap("is_blacklist",
                blacklistOf(parseInt(r.path("user_id"))).contains(Long.parseLong(r.param("channel_id"))))));

        backend.route("GET", LIVE, "/user/{user_id}/coupons", r -> {
            int uid = parseInt(r.path("user_id"));
            int status = parseInt(r.param("status"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Coupon c : coupons.values()) {
                // coupons_type 1 is cash; 0 asks for every type
                if (c.userId == uid && status(c) == status && parseInt(r.param("coupons_type")) <= 1) {
                    list.add(info(c));
                }
            }
            return ok(slice(list, parseInt(r.param("offset")), parseInt(r.param("limit"))));
        });
        backend.route("GET", LIVE, "/user/{user_id}/coupons/group/count", r -> {
            int[] counts = new int[4];
            for (Coupon c : coupons.values()) {
                if (c.userId == parseInt(r.path("user_id"))) {
                    counts[status(c)]++;
                }
            }
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("un_use", counts[1]);
            count.put("used", counts[2]);
            count.put("expired", counts[3]);
            return ok(count);
        });
        backend.route("GET", LIVE, "/coupons/{coupons_key}", r -> {
            Coupon c = coupons.get(r.path("coupons_key"));
            return c == null ? fail(ERROR, "优惠券不存在") : ok(info(c));
        });
        backend.route("POST", LIVE, "/coupons/consume", r -> {
            Coupon c = coupons.get(r.param("coupons_key"));
            if (c == null) {
                return fail(ERROR, "优惠券不存在");
            }
            return c.shopTel.equals(r.param("tel")) ? ok(info(c)) : fail(ERROR, "该优惠券不能在本店使用");
        });
        backend.route("POST", LIVE, "/coupons/consume/confirm", r -> {
            Coupon c = coupons.get(r.param("coupons_key"));
            if (c == null || !c.shopTel.equals(r.param("tel"))) {
                return fail(ERROR, "该优惠券不能在本店使用");
            }
            int status = status(c);
            if (status != 1) {
                return fail(ERROR, status == 2 ? "该优惠券已消费" : "该优惠券已过期");
            }
            c.usedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            return ok(info(c));
        });

        backend.route("GET", PUSH, "/push/system/message/not_read", r -> {
            UserRoutes.User me = backend.users.sessionUser();
            int count = me == null ? 0 : unreadMessages.getOrDefault(me.id, 0);
            return ok(Collections.singletonMap("messages_not_read", count));
        });
    }

    // ---- for tests: what other parts of the app (channels, uploads, shops, pushes) put here ---

    /** A channel that the user owns (one of ChannelRoutes' channels), with its chat room "room-<id>"; its id. */
    public long addChannel(int ownerId, String name, String number) {
        synchronized (backend) {
            long id = backend.channels.addChannel(name, ownerId, 0, 0, "");
            backend.channels.channel(id).put("channel_number", number);
            backend.channels.channel(id).put("chatroom_id", "room-" + id);
            return id;
        }
    }

    /** Whether the channel is in the user's history. */
    public boolean watched(int userId, long channelId) {
        synchronized (backend) {
            return watched.containsKey(userId) && watched.get(userId).contains(channelId);
        }
    }

    /** The user blacklists the channel, as the channel menu does. */
    public void blacklist(int userId, long channelId) {
        synchronized (backend) {
            blacklistOf(userId).add(channelId);
        }
    }

    public boolean blacklisted(int userId, long channelId) {
        synchronized (backend) {
            return blacklistOf(userId).contains(channelId);
        }
    }

    /** A video the user uploaded to a channel (audit status 1 pending, 2 passed, 3 failed); its id. */
    public long addContent(int userId, long channelId, String title, int auditStatus) {
        synchronized (backend) {
            Map<String, Object> content = new LinkedHashMap<>();
            long id = nextId++;
            content.put("id", id);
            content.put("user_id", userId);
            content.put("owner_id", userId);
            content.put("channel_id", channelId);
            content.put("title", title);
            content.put("audit_status", auditStatus);
            content.put("url", backend.url() + "/files/content" + id + ".mp4");
            content.put("cover", "");
            content.put("upload_time", System.currentTimeMillis());
            contents.add(content);
            return id;
        }
    }

    /** A cash coupon of a shop that the user received, valid until the end date (yyyy-MM-dd); its key. */
    public String addCoupon(int userId, String shopName, String shopTel, int cash, int fullMoney, String endDate) {
        synchronized (backend) {
            Coupon c = new Coupon();
            c.key = UUID.randomUUID().toString().replace("-", "");
            c.userId = userId;
            c.shopName = shopName;
            c.shopTel = shopTel;
            c.cash = cash;
            c.fullMoney = fullMoney;
            c.startTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            c.endTime = endDate;
            c.content = "满" + fullMoney + "元减" + cash + "元，每次限用一张";
            coupons.put(c.key, c);
            return c.key;
        }
    }

    /** The coupon's status: 1 unused, 2 used, 3 expired. */
    public int couponStatus(String key) {
        synchronized (backend) {
            return status(coupons.get(key));
        }
    }

    /** System messages that the user has not read yet arrive. */
    public void addUnreadMessages(int userId, int count) {
        synchronized (backend) {
            unreadMessages.merge(userId, count, Integer::sum);
        }
    }

    // ---- the work ----------------------------------------------------------------------------

    /** The user watched the channel (joined it in the home, bound a device to it, uploaded it): now first in the history. */
    void watch(int userId, long channelId) {
        synchronized (backend) {
            LinkedHashSet<Long> history = watched.computeIfAbsent(userId, k -> new LinkedHashSet<>());
            LinkedHashSet<Long> latestFirst = new LinkedHashSet<>();
            latestFirst.add(channelId);
            latestFirst.addAll(history);
            history.clear();
            history.addAll(latestFirst);
        }
    }

    private List<Map<String, Object>> watchedBy(int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (long id : watched.getOrDefault(userId, new LinkedHashSet<>())) {
            list.add(backend.channels.channel(id));
        }
        return list;
    }

    private List<Map<String, Object>> ownedBy(int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> channel : backend.channels.channels.values()) {
            if (channel.get("owner_id").equals(userId)) {
                list.add(channel);
            }
        }
        return list;
    }

    private List<Map<String, Object>> uploadedBy(int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> content : contents) {
            if (content.get("user_id").equals(userId)) {
                list.add(content);
            }
        }
        return list;
    }

    Set<Long> blacklistOf(int userId) {
        return blacklists.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private static int status(Coupon c) {
        if (c.usedTime != null) {
            return 2;
        }
        return c.endTime.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0 ? 3 : 1;
    }

    private Map<String, Object> info(Coupon c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("coupons_key", c.key);
        m.put("name", c.shopName);
        m.put("content", c.content);
        m.put("start_time", c.startTime);
        m.put("end_time", c.endTime);
        m.put("used_time", c.usedTime == null ? "" : c.usedTime);
        m.put("customer_tel", backend.users.user(c.userId).tel);
        m.put("user_id", c.userId);
        m.put("coupons_type", 1);
        m.put("cash", c.cash);
        m.put("full_money", c.fullMoney);
        m.put("status", status(c));
        return m;
    }

    private static List<Map<String, Object>> slice(List<Map<String, Object>> list, int offset, int limit) {
        int from = Math.min(Math.max(0, offset), list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + Math.max(0, limit), list.size())));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
