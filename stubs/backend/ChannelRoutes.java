/*
 * Part of the backend stand-in (see FocalBackend): the calls that the channel, discovery and
 * contributor screens make. Channels (detail, nearby, search, count, apply and update), their
 * programme (the latest arrangement), partners and monthly contributors; reports, and adding to
 * the user's blacklist (which ProfileRoutes keeps and lists); the shops that play a channel, their
 * activities and coupons (claimed through a temporary token, then among the user's coupons in
 * ProfileRoutes; how many a user can still claim, for the shop of a content that a channel plays);
 * the app's download QR code; places around a point (the map service's re-geocoding and POI
 * search); applying for the real-name audit (whose state UserRoutes answers).
 * Some calls name no user (the audit apply, "my" contribution, the coupon token): they are
 * answered for the user whose id the app last sent in a call of this part, as a session would.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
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

/**
 * Serves the channel, report, shop, map and audit calls from in-memory maps that the constructor's
 * routes and the test setters share, with all ids drawn from one counter so channels, albums,
 * shops, coupons, contents and places never collide. Claiming a coupon needs an order: a call
 * carrying a positive user id must first set lastUid, then query_token ties a random token to that
 * user and coupon, and receive spends the token once and refuses a repeat claim. Numeric
 * parameters go through parseLong, which truncates decimals and turns a missing or unreadable
 * value into -1.
 */
public class ChannelRoutes {
    static final String TV = "tv-api.example";
    static final String PLAY = "play.api.backend.example";
    static final String REPORT = "complaints-backend.example";
    static final String INTERACT = "live.api.service.example";
    static final String LIVE = "live.api.backend.example";
    static final String RES = "resources-backend.example";
    static final String USER = "user.api.sample-host.example";
    static final String ADV = "api.adscreen.example";
    /** addToBlackList: the channel is already on the user's list (the app takes it as done). */
    public static final int CODE_ALREADY_BLACKLISTED = 166;
    /** How far channel/nearby looks, in metres (sent back as meta_data.radius). */
    static final double NEARBY_RADIUS = 10000.0;

    private final FocalBackend backend;
    private long nextId = 1;
    private int lastUid;
    final Map<Long, Map<String, Object>> channels = new LinkedHashMap<>();
    private final Map<Long, List<Map<String, Object>>> albums = new HashMap<>();
    private final Map<Long, Map<String, Object>> partners = new HashMap<>();
    /** Danmaku sent per "channel/year/month", by user id: [name, avatar, count]. */
    private final Map<String, Map<Integer, Object[]>> danmaku = new HashMap<>();
    private final Map<Integer, String> reportTypes = new LinkedHashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    final Map<Long, Map<String, Object>> shops = new LinkedHashMap<>();
    private final Map<Long, List<Long>> allianceShops = new HashMap<>();
    private final Map<Long, Map<String, Object>> activities = new HashMap<>();
    private final Map<Long, Map<String, Object>> coupons = new LinkedHashMap<>();
    /** Temporary coupon tokens: token -> [user id, coupon id]. */
    private final Map<String, long[]> couponTokens = new HashMap<>();
    private final List<Map<String, Object>> claimed = new ArrayList<>();
    /** A shop's contents (its live sale, played as source "4"): content id -> shop id. */
    private final Map<Long, Long> shopContents = new HashMap<>();
    private final List<Map<String, Object>> pois = new ArrayList<>();
    private final List<Map<String, Object>> applications = new ArrayList<>();
    private final Map<Integer, Map<String, Object>> audits = new HashMap<>();

    ChannelRoutes(FocalBackend backend) {
        this.backend = backend;
        reportTypes.put(1, "色情低俗");
        reportTypes.put(2, "政治敏感");
        reportTypes.put(3, "违法犯罪");
        reportTypes.put(4, "垃圾广告");
        reportTypes.put(5, "其他");
        routeChannels();
        routeReports();
        routeShops();
        routeMapAndAudit();
    }

    // ---- what tests (and the backend's other clients) put in ----------------------------------

    /** A channel at a place; returns its id. Its number is 1000 + id. */
    public long addChannel(String name, int ownerId, double lat, double lng, String desc, String... keywords) {
        long id = nextId++;
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("name", name);
        c.put("icon", "");
        c.put("owner_id", ownerId);
        c.put("channel_number", String.valueOf(1000 + id));
        c.put("channel_desc", desc);
        c.put("lat", lat);
        c.put("lng", lng);
        c.put("address", "");
        c.put("tag", "");
        c.put("keywords", java.util.Arrays.asList(keywords));
        c.put("popular_count", 0);
        c.put("audience_count", 0);
        c.put("screen_number", 0);
        c.put("allow_barrage", true);
        c.put("enable_channel", true);
        channels.put(id, c);
        return id;
    }

    /** An album of the channel's programme, from start to end (epoch millis). */
    public void addAlbum(long channelId, String name, long start, long end) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", nextId++);
        a.put("name", name);
        a.put("start_time", start);
        a.put("end_time", end);
        a.put("cover", "");
        albums.computeIfAbsent(channelId, k -> new ArrayList<>()).add(a);
    }

    /** The channel's partner programme: on or off, the task's state, the partners (user id, name, role). */
    public void setPartners(long channelId, boolean enable, int taskStatus, Object... idNameRole) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("enable", enable);
        p.put("partner_task_status", taskStatus);
        p.put("partner_task_id", nextId++);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i + 2 < idNameRole.length; i += 3) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", idNameRole[i]);
            m.put("name", idNameRole[i + 1]);
            m.put("avatar", "");
            m.put("role", idNameRole[i + 2]);
            list.add(m);
        }
        p.put("partners", list);
        partners.put(channelId, p);
    }

    /** Bullet comments that a user sent on the channel in that month, as the chat service counts them. */
    public void addDanmaku(long channelId, int uid, String name, int year, int month, int count) {
        Map<Integer, Object[]> byUser = danmaku.computeIfAbsent(channelId + "/" + year + "/" + month, k -> new HashMap<>());
        Object[] row = byUser.computeIfAbsent(uid, k -> new Object[]{name, "", 0});
        row[2] = (int) row[2] + count;
    }

    /** A shop at a place; returns its id. */
    public long addShop(String name, String address, String desc, double lat, double lng, String... photos) {
        long id = nextId++;
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", id);
        s.put("shop_name", name);
        s.put("shop_addr", address);
        s.put("desc", desc);
        s.put("lat", lat);
        s.put("lng", lng);
        s.put("cover", "");
        s.put("photos", java.util.Arrays.asList(photos));
        shops.put(id, s);
        return id;
    }

    /** The shop joins the channel's alliance (it plays the channel). */
    public void addAllianceShop(long channelId, long shopId) {
        allianceShops.computeIfAbsent(channelId, k -> new ArrayList<>()).add(shopId);
        shops.get(shopId).put("channel_id", channelId);
    }

    public void setShopActivity(long shopId, String title, String tel) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("shop_id", shopId);
        a.put("title", title);
        a.put("tel", tel);
        a.put("images", new ArrayList<>());
        activities.put(shopId, a);
    }

    /** A cash coupon of the shop (cash off when spending fullMoney); returns its id. */
    public int addCoupon(long shopId, String name, int cash, int fullMoney, String start, String end) {
        int id = (int) nextId++;
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("shop_id", shopId);
        c.put("coupons_type", 1);
        c.put("cash", cash);
        c.put("full_money", fullMoney);
        c.put("discount", 0);
        c.put("name", name);
        c.put("content", name);
        c.put("start_time", start);
        c.put("end_time", end);
        coupons.put((long) id, c);
        return id;
    }

    /** A content of the shop (its live sale, which a channel plays as source "4"); returns its id. */
    public long addShopContent(long shopId) {
        long id = nextId++;
        shopContents.put(id, shopId);
        return id;
    }

    /** A place that the map service knows. */
    public void addPoi(String name, String type, String address, double lat, double lng) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", "B" + nextId++);
        p.put("name", name);
        p.put("type", type);
        p.put("address", address);
        p.put("location", lng + "," + lat);
        pois.add(p);
    }

    /** The real-name audit of a user, as the reviewers left it (1 pending, 2 passed, 3 refused). */
    public void setAudit(int uid, int status) {
        audits.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put("status", status);
        audits.get(uid).put("user_id", uid);
        backend.users.audit(uid, status);
    }

    // ---- what tests read back -----------------------------------------------------------------

    public Map<String, Object> channel(long id) {
        synchronized (backend) {
            return channels.get(id);
        }
    }

    public List<Map<String, Object>> reports() {
        synchronized (backend) {
            return new ArrayList<>(reports);
        }
    }

    public List<Map<String, Object>> applications() {
        synchronized (backend) {
            return new ArrayList<>(applications);
        }
    }

    public Map<String, Object> audit(int uid) {
        synchronized (backend) {
            return audits.get(uid);
        }
    }

    // ---- the work ----------------------------------------------------------------------------

    private void routeChannels() {
        backend.route("POST", TV, "/channel/detail", r -> {
            seen(r.param("user_id"));
            Map<String, Object> c = channels.get(parseLong(r.param("id")));
            return c == null ? fail(ERROR, "频道不存在") : okList(java.util.Collections.singletonList(c));
        });
        backend.route("POST", TV, "/channel/nearby", r -> {
            seen(r.param("user_id"));
            double lat = Double.parseDouble(r.param("lat"));
            double lng = Double.parseDouble(r.param("lng"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : channels.values()) {
                if (distance(lat, lng, (double) c.get("lat"), (double) c.get("lng")) <= NEARBY_RADIUS) {
                    found.add(c);
                }
            }
            found.sort(Comparator.comparingDouble(c -> distance(lat, lng, (double) c.get("lat"), (double) c.get("lng"))));
            Map<String, Object> resp = okList(found);
            ((Map<String, Object>) resp.get("data")).put("meta_data", java.util.Collections.singletonMap("radius", NEARBY_RADIUS));
            return resp;
        });
        backend.route("POST", TV, "/channel/search", r -> {
            seen(r.param("user_id"));
            String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : channels.values()) {
                if (!keyword.isEmpty() && (((String) c.get("name")).contains(keyword)
                        || ((List<?>) c.get("keywords")).contains(keyword) || keyword.equals(c.get("channel_number")))) {
                    found.add(c);
                }
            }
            return okList(found);
        });
        backend.route("POST", TV, "/channel/apply", r -> {
            Map<String, Object> a = application(r);
            if (a == null) {
                return fail(ERROR, "请填写完整的频道信息");
            }
            a.put("status", 1);
            applications.add(a);
            return okList(new ArrayList<>());
        });
        backend.route("POST", TV, "/channel/update", r -> {
            Map<String, Object> c = channels.get(parseLong(r.param("id")));
            Map<String, Object> a = application(r);
            if (c == null || a == null) {
                return fail(ERROR, c == null ? "频道不存在" : "请填写完整的频道信息");
            }
            c.putAll(a);
            return okList(new ArrayList<>());
        });
        backend.route("GET", TV, "/channels/count", r -> ok(java.util.Collections.singletonMap("total_channel", channels.size())));
        backend.route("GET", TV, "/channels/{id}/partner", r -> {
            Map<String, Object> p = partners.get(parseLong(r.path("id")));
            if (p == null) {
                p = new LinkedHashMap<>();
                p.put("enable", false);
                p.put("partner_task_status", 0);
                p.put("partners", new ArrayList<>());
            }
            return ok(p);
        });
        backend.route("GET", TV, "/channels/{id}/contributors", r -> {
            Map<String, Object> m = monthOf(r);
            m.put("contributors", ranking(r.path("id"), r.param("year"), r.param("month")));
            return ok(m);
        });
        backend.route("GET", TV, "/channels/{id}/members", r -> {
            // the partners, and this month's contributors
            Map<String, Object> p = partners.get(parseLong(r.path("id")));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("partners", p == null ? new ArrayList<>() : p.get("partners"));
            java.time.YearMonth now = java.time.YearMonth.now();
            m.put("contributors", ranking(r.path("id"), now.getYear(), now.getMonthValue()));
            return ok(m);
        });
        backend.route("GET", TV, "/channels/{id}/contributors/me", r -> {
            Map<String, Object> m = monthOf(r);
            // "me" is the signed-in user (UserRoutes' session), else the one this part last saw
            UserRoutes.User signedIn = backend.users.sessionUser();
            for (Map<String, Object> c : ranking(r.path("id"), r.param("year"), r.param("month"))) {
                if (c.get("user_id").equals(signedIn != null ? signedIn.id : lastUid)) {
                    m.put("contributor", c);
                }
            }
            return ok(m);
        });
        backend.route("GET", PLAY, "/play/channels/{channel_id}/arrangement/latest", r -> {
            long channelId = parseLong(r.path("channel_id"));
            List<Map<String, Object>> list = albums.get(channelId);
            if (list == null) {
                return ok(null);
            }
            list.sort(Comparator.comparingLong(a -> (long) a.get("start_time")));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("channel_id", channelId);
            m.put("album_list", list);
            return ok(m);
        });
    }

    private void routeReports() {
        backend.route("GET", REPORT, "/report/type/list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            reportTypes.forEach((type, content) -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("report_type", type);
                m.put("content", content);
                list.add(m);
            });
            return ok(list);
        });
        backend.route("POST", REPORT, "/report/channel", r -> {
            seen(r.param("user_id"));
            long channelId = parseLong(r.param("channel_id"));
            int type = (int) parseLong(r.param("report_type"));
            if (!channels.containsKey(channelId) || !reportTypes.containsKey(type)) {
                return fail(ERROR, "举报失败");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", lastUid);
            m.put("channel_id", channelId);
            m.put("report_type", type);
            m.put("report_content", r.param("report_content"));
            reports.add(m);
            return ok("success");
        });
        backend.route("POST", REPORT, "/blacklist/users/{id}/add", r -> {
            long channelId = parseLong(r.param("channel_id"));
            if (!channels.containsKey(channelId)) {
                return fail(ERROR, "频道不存在");
            }
            boolean added = blacklist(r).add(channelId);
            return added ? ok(null) : fail(CODE_ALREADY_BLACKLISTED, "频道已在黑名单中");
        });
    }

    private void routeShops() {
        backend.route("GET", INTERACT, "/discovery/shops", r -> {
            double lat = Double.parseDouble(r.param("lat"));
            double lng = Double.parseDouble(r.param("lng"));
            double radius = Double.parseDouble(r.param("radius"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> s : shops.values()) {
                Map<String, Object> c = channels.get(s.get("channel_id"));
                if (c != null && distance(lat, lng, (double) s.get("lat"), (double) s.get("lng")) <= radius) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("channel_id", c.get("id"));
                    m.put("channel_number", c.get("channel_number"));
                    m.put("channel_name", c.get("name"));
                    m.put("icon", c.get("icon"));
                    m.put("cover", s.get("cover"));
                    m.put("lat", s.get("lat"));
                    m.put("lng", s.get("lng"));
                    m.put("shop_id", s.get("id"));
                    m.put("shop_name", s.get("shop_name"));
                    m.put("shop_addr", s.get("shop_addr"));
                    found.add(m);
                }
            }
            return ok(found);
        });
        backend.route("GET", INTERACT, "/hudong/channels/{channel_id}/shops/{shop_id}", r -> {
            Map<String, Object> s = shops.get(parseLong(r.path("shop_id")));
            if (s == null) {
                return fail(ERROR, "店铺不存在");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.get("id"));
            m.put("channel_id", s.get("channel_id"));
            m.put("name", s.get("shop_name"));
            m.put("address", s.get("shop_addr"));
            m.put("desc", s.get("desc"));
            m.put("cover", s.get("cover"));
            m.put("photos", s.get("photos"));
            return ok(m);
        });
        backend.route("GET", LIVE, "/hudong/channel/{channel_id}/alliance", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (long id : allianceShops.getOrDefault(parseLong(r.path("channel_id")), new ArrayList<>())) {
                list.add(shops.get(id));
            }
            return ok(page(list, r));
        });
        backend.route("GET", LIVE, "/hudong/channels/{channel_id}/shops", r -> {
            // the alliance's shops, which play the channel on their screens
            List<Map<String, Object>> list = new ArrayList<>();
            for (long id : allianceShops.getOrDefault(parseLong(r.path("channel_id")), new ArrayList<>())) {
                Map<String, Object> m = new LinkedHashMap<>(shops.get(id));
                m.put("picture", m.get("photos"));
                list.add(m);
            }
            Map<String, Object> playing = new LinkedHashMap<>();
            playing.put("total_shop_number", list.size());
            playing.put("shops", list);
            return ok(playing);
        });
        backend.route("GET", LIVE, "/hudong/shop/activity", r -> ok(activities.get(parseLong(r.param("shop_id")))));
        backend.route("GET", LIVE, "/user/{user_id}/coupons/shop_available", r -> {
            seen(r.path("user_id"));
            long shopId = parseLong(r.param("shop_id"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : coupons.values()) {
                if (c.get("shop_id").equals(shopId)) {
                    list.add(c);
                }
            }
            return ok(page(list, r));
        });
        // the content's shop and how many of its coupons the user has not claimed yet
        backend.route("GET", INTERACT, "/user/{user_id}/content/coupons/shop_available/total", r -> {
            int uid = (int) parseLong(r.path("user_id"));
            Long shopId = shopContents.get(parseLong(r.param("content_id")));
            if (shopId == null) {
                return fail(ERROR, "内容不存在");
            }
            int total = 0;
            for (Map<String, Object> c : coupons.values()) {
                boolean mine = claimed.stream().anyMatch(m -> m.get("user_id").equals(uid) && m.get("coupons_id").equals(c.get("id")));
                total += c.get("shop_id").equals(shopId) && !mine ? 1 : 0;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("total", total);
            m.put("shop_id", shopId);
            return ok(m);
        });
        // the query token names "<shop>.<receiving shop>.<coupon>.<time>"; the temporary token is the user's
        backend.route("POST", LIVE, "/coupons/query_token", r -> {
            String[] parts = String.valueOf(r.param("query_token")).split("\\.");
            Map<String, Object> c = parts.length == 4 ? coupons.get(parseLong(parts[2])) : null;
            if (c == null || !c.get("shop_id").equals(parseLong(parts[0])) || lastUid == 0) {
                return fail(ERROR, "优惠券不存在");
            }
            String token = UUID.randomUUID().toString();
            couponTokens.put(token, new long[]{lastUid, (long) (int) c.get("id")});
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("coupons_id", c.get("id"));
            m.put("temp_access_token", token);
            return ok(m);
        });
        backend.route("POST", LIVE, "/coupons/receive", r -> {
            long[] t = couponTokens.remove(r.param("temp_access_token"));
            if (t == null || t[1] != parseLong(r.param("coupons_id"))) {
                return fail(ERROR, "领取失败");
            }
            for (Map<String, Object> mine : claimed) {
                if (mine.get("user_id").equals((int) t[0]) && mine.get("coupons_id").equals((int) t[1])) {
                    return fail(ERROR, "已领取过该优惠券");
                }
            }
            Map<String, Object> c = coupons.get(t[1]);
            Map<String, Object> mine = new LinkedHashMap<>();
            mine.put("coupons_id", (int) t[1]);
            mine.put("user_id", (int) t[0]);
            // the claimed coupon is the user's, among their coupons (ProfileRoutes)
            mine.put("coupons_key", backend.profile.addCoupon((int) t[0], (String) shops.get((long) c.get("shop_id")).get("shop_name"),
                    "", (int) c.get("cash"), (int) c.get("full_money"), (String) c.get("end_time")));
            claimed.add(mine);
            return ok(java.util.Collections.singletonMap("coupons_key", mine.get("coupons_key")));
        });
        backend.route("GET", ADV, "/qrcode/share", r -> {
            backend.files.put("app_qrcode.png", qrPng("https://share.example/download"));
            return ok(java.util.Collections.singletonMap("qrcode_url", backend.url() + "/files/app_qrcode.png"));
        });
    }

    private void routeMapAndAudit() {
        backend.route("GET", RES, "/amap/regeo", r -> {
            double[] at = location(r.param("location"));
            List<String> types = java.util.Arrays.asList(String.valueOf(r.param("poitype")).split("\\|"));
            List<Map<String, Object>> found = around(at, Double.parseDouble(r.param("radius")), p -> types.contains(p.get("type")));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", "1");
            m.put("regeocode", java.util.Collections.singletonMap("pois", found));
            return ok(m);
        });
        backend.route("GET", RES, "/amap/around", r -> {
            double[] at = location(r.param("location"));
            String keywords = String.valueOf(r.param("keywords")).trim();
            List<Map<String, Object>> found = around(at, Double.parseDouble(r.param("radius")),
                    p -> !keywords.isEmpty() && ((String) p.get("name")).contains(keywords));
            int size = (int) parseLong(r.param("offset"));
            int from = Math.min(found.size(), (int) (parseLong(r.param("page")) - 1) * size);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", "1");
            m.put("count", String.valueOf(found.size()));
            m.put("pois", found.subList(from, Math.min(found.size(), from + size)));
            return ok(m);
        });
        backend.route("POST", USER, "/user/audit/apply", r -> {
            seen(r.param("user_id"));
            String idNumber = r.param("id_number");
            if (lastUid == 0 || isBlank(r.param("name")) || idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
                return fail(ERROR, "请填写正确的姓名和身份证号");
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("status", 1);
            a.put("user_id", lastUid);
            a.put("name", r.param("name"));
            a.put("tel", r.param("tel"));
            a.put("id_number", idNumber);
            audits.put(lastUid, a);
            backend.users.audit(lastUid, 1);
            return okList(new ArrayList<>());
        });
    }

    private void seen(String uid) {
        long id = parseLong(uid);
        if (id > 0) {
            lastUid = (int) id;
        }
    }

    private Set<Long> blacklist(FocalBackend.Req r) {
        int uid = (int) parseLong(r.path(r.path("id") != null ? "id" : "user_id"));
        seen(String.valueOf(uid));
        return backend.profile.blacklistOf(uid);
    }

    /** The fields of an application or an update, null where one that the app must send is empty. */
    private static Map<String, Object> application(FocalBackend.Req r) {
        Map<String, Object> a = new LinkedHashMap<>();
        for (String key : new String[]{"name", "icon", "channel_desc", "person_in_charge", "contact_number", "tag", "address"}) {
            if (isBlank(r.param(key))) {
                return null;
            }
            a.put(key, r.param(key));
        }
        a.put("lat", Double.parseDouble(r.param("lat")));
        a.put("lng", Double.parseDouble(r.param("lng")));
        List<String> keywords = new ArrayList<>();
        JsonElement k = r.body.get("keywords");
        if (k != null && k.isJsonArray()) {
            for (JsonElement e : (JsonArray) k) {
                keywords.add(e.getAsString());
            }
        }
        a.put("keywords", keywords);
        a.put("allow_barrage", Boolean.parseBoolean(r.param("allow_barrage")));
        return a;
    }

    private static Map<String, Object> monthOf(FocalBackend.Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("year", (int) parseLong(r.param("year")));
        m.put("month", (int) parseLong(r.param("month")));
        return m;
    }

    /** The month's contributors of the channel, most bullet comments first, numbered from 1. */
    private List<Map<String, Object>> ranking(String channelId, Object year, Object month) {
        Map<Integer, Object[]> byUser = danmaku.getOrDefault(channelId + "/" + year + "/" + month, new HashMap<>());
        List<Map<String, Object>> list = new ArrayList<>();
        byUser.forEach((uid, row) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", uid);
            m.put("name", row[0]);
            m.put("avatar", row[1]);
            m.put("monthly_danmu", row[2]);
            m.put("monthly_income", 0);
            list.add(m);
        });
        list.sort((a, b) -> (int) b.get("monthly_danmu") - (int) a.get("monthly_danmu"));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("sn", i + 1);
        }
        return list;
    }

    private List<Map<String, Object>> around(double[] at, double radius, java.util.function.Predicate<Map<String, Object>> match) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : pois) {
            double[] where = location((String) p.get("location"));
            double d = distance(at[1], at[0], where[1], where[0]);
            if (d <= radius && match.test(p)) {
                Map<String, Object> m = new LinkedHashMap<>(p);
                m.put("distance", String.valueOf((int) d));
                found.add(m);
            }
        }
        found.sort(Comparator.comparingInt(p -> Integer.parseInt((String) p.get("distance"))));
        return found;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, FocalBackend.Req r) {
        int offset = r.param("offset") == null ? 0 : (int) parseLong(r.param("offset"));
        int limit = r.param("limit") == null ? list.size() : (int) parseLong(r.param("limit"));
        int from = Math.min(offset, list.size());
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    /** "lng,lat" as {lng, lat}. */
    private static double[] location(String s) {
        String[] parts = s.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** Metres between two points on the earth (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The link as a QR code, black on white, in a PNG (8-bit gray). */
    private static byte[] qrPng(String text) throws Exception {
        com.google.zxing.common.BitMatrix bits = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < bits.getHeight(); y++) {
            raw.write(0);
            for (int x = 0; x < bits.getWidth(); x++) {
                raw.write(bits.get(x, y) ? 0 : 255);
            }
        }
        java.io.ByteArrayOutputStream idat = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(bits.getWidth()).putInt(bits.getHeight());
        header.put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(png, "IHDR", header.array());
        pngChunk(png, "IDAT", idat.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(java.io.ByteArrayOutputStream png, String type, byte[] data) throws java.io.IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        png.write(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static long parseLong(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
