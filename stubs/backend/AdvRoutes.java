/*
 * Part of the backend stand-in (see FocalBackend): the calls of tv.focal.base.http.api.AdvAPI that
 * the ad home (AdvActivity and its ad / orders / screen-owner tabs) makes: the benefit notices,
 * the user's shops and their screens (bind, remarks, idle and welcome videos), the uploaded
 * pictures and videos, the ad orders and the ad showcase channels. The shop and order calls name
 * the user in their path; the content calls name no user, so the content library is one for all.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.FocalBackend.ERROR;
import static backend.FocalBackend.fail;
import static backend.FocalBackend.ok;

public class AdvRoutes {
    static final String HOST = "api.adscreen.example";
    /** The user's phone number is not recorded as a merchant: no shops (AdvActivity checks it). */
    public static final int CODE_NOT_MERCHANT = 13026;
    /** How many of a shop's screens the shop list carries; the rest come from the screen list. */
    static final int SCREENS_IN_SHOP_LIST = 2;

    private final FocalBackend backend;
    private long nextId = 1;
    /** Newest first. */
    private final LinkedList<String> broadcasts = new LinkedList<>();
    final Map<Long, Shop> shops = new LinkedHashMap<>();
    private final Map<String, Screen> screens = new LinkedHashMap<>();
    private final Map<Long, Content> contents = new LinkedHashMap<>();
    /** Welcome videos per shop id, as content ids. */
    private final Map<Long, List<Long>> welcome = new HashMap<>();
    /** Newest first. */
    private final LinkedList<Order> orders = new LinkedList<>();
    private final List<Long> showcaseChannels = new ArrayList<>();
    /** Played minutes by "order|screen|day"; incomes as screen id, time, cents. */
    private final Map<String, Integer> playedMinutes = new HashMap<>();
    private final List<Object[]> incomes = new ArrayList<>();
    /** The order whose detail the app asked for last. */
    private Order detailAsked;

    AdvRoutes(FocalBackend backend) {
        this.backend = backend;
        backend.route("GET", HOST, "/benefit/broadcasts", r -> ok(new ArrayList<>(broadcasts)));
        backend.route("GET", HOST, "/channels/yiqishow", r ->
                ok(Collections.singletonMap("channel_ids", new ArrayList<>(showcaseChannels))));
        routeShops();
        routeContents();
        routeOrders();
        routeBenefits();
    }

    // ---- what tests (and the backend's other clients) put in ----------------------------------

    public void addBenefitBroadcast(String text) {
        broadcasts.addFirst(text);
    }

    /** A shop of user uid (who is thereby a merchant); returns its id. */
    public long addShop(int uid, String name, String addr, int industryType, String industryName) {
        Shop shop = new Shop();
        shop.id = nextId++;
        shop.owner = uid;
        shop.name = name;
        shop.addr = addr;
        shop.industry_type = industryType;
        shop.industry_name = industryName;
        shops.put(shop.id, shop);
        return shop.id;
    }

    /** A screen set up in a shop, as binding it from the app does. */
    public void addScreen(long shopId, String screenId, String modelName, int model) {
        Screen screen = screens.computeIfAbsent(screenId, id -> new Screen());
        screen.id = screenId;
        screen.shop_id = shopId;
        screen.model_name = modelName;
        screen.model = model;
    }

    /** A picture (resource type 1) or video (2) in the content library, as an upload leaves it; returns its id. */
    public long addContent(int resourceType, String name, String url, String cover, long durationMillis) {
        Content c = new Content();
        c.id = nextId++;
        c.resource_type = resourceType;
        c.name = name;
        c.ad_url = url;
        c.cover = cover;
        c.ad_duration = durationMillis;
        c.created_at = String.valueOf(System.currentTimeMillis());
        contents.put(c.id, c);
        return c.id;
    }

    /** Where the content uploaded under that name lies ("bucket:key"), or null. */
    public String urlOf(String name) {
        for (Content c : contents.values()) {
            if (c.name.equals(name)) {
                return c.ad_url;
            }
        }
        return null;
    }

    /** A video uploaded as a welcome video (the list the owner picks a shop's welcome video from); returns its id. */
    public long addWelcomeVideo(String name, String url, String cover) {
        long id = addContent(2, name, url, cover, 15000);
        contents.get(id).forWelcome = true;
        return id;
    }

    /** A content played on the screen when it has no ad (as the screen owner sets it). */
    public void addScreenContent(String screenId, long contentId) {
        List<Long> idle = screens.get(screenId).idle;
        if (!idle.contains(contentId)) {
            idle.add(contentId);
        }
    }

    /** A channel the "go to the ad channel" button may pick. */
    public void addShowcaseChannel(long channelId) {
        showcaseChannels.add(channelId);
    }

    /** A channel that the button no longer picks. */
    public void removeShowcaseChannel(long channelId) {
        showcaseChannels.remove(channelId);
    }

    /** As if the orders had been booked that many days ago: their booked days lie that much further back. */
    public void daysPassed(int days) {
        for (Order o : orders) {
            for (Map<String, Object> s : o.schedule) {
                s.put("day", java.time.LocalDate.parse((String) s.get("day")).minusDays(days).toString());
            }
        }
    }

    /** Minutes that a screen reported as played for an order on a day. */
    public void played(String orderId, String screenId, String day, int minutes) {
        playedMinutes.merge(orderId + "|" + screenId + "|" + day, minutes, Integer::sum);
    }

    /** What a screen earned its owner at that time (milliseconds). */
    public void addIncome(String screenId, long at, int cents) {
        incomes.add(new Object[]{screenId, at, cents});
    }

    // ---- shops and screens ---------------------------------------------------------------------

    private void routeShops() {
        backend.route("GET", HOST, "/users/{user_id}/shop", r -> {
            int uid = Integer.parseInt(r.path("user_id"));
            int type = intParam(r, "industry_type", 0);
            List<Shop> mine = new ArrayList<>();
            for (Shop shop : shops.values()) {
                if (shop.owner == uid) {
                    mine.add(shop);
                }
            }
            if (mine.isEmpty()) {
                return fail(CODE_NOT_MERCHANT, "手机号未登记商户");
            }
            List<Shop> ofType = new ArrayList<>();
            for (Shop shop : mine) {
                if (type == 0 || shop.industry_type == type) {
                    ofType.add(shop);
                }
            }
            List<Shop> result = page(ofType, r);
            for (Shop shop : result) {
                List<Screen> of = screensOf(shop.id, "", 0);
                shop.screen_number = of.size();
                shop.screens = new ArrayList<>();
                for (Screen s : of.subList(0, Math.min(SCREENS_IN_SHOP_LIST, of.size()))) {
                    shop.screens.add(s.withVideos(contents));
                }
            }
            return ok(result);
        });
        backend.route("GET", HOST, "/shop/{shop_id}/screen", r -> {
            long shopId = Long.parseLong(r.path("shop_id"));
            if (!shops.containsKey(shopId)) {
                return fail(ERROR, "no such shop");
            }
            List<Map<String, Object>> result = new ArrayList<>();
            for (Screen s : page(screensOf(shopId, r.param("keywords"), intParam(r, "model", 0)), r)) {
                result.add(s.withVideos(contents));
            }
            return ok(result);
        });
        backend.route("POST", HOST, "/shop/{shop_id}/screen/bind", r -> {
            long shopId = Long.parseLong(r.path("shop_id"));
            String screenId = r.param("device_id");
            if (!shops.containsKey(shopId) || screenId == null || screenId.isEmpty()) {
                return fail(ERROR, "no such shop or screen");
            }
            addScreen(shopId, screenId, String.valueOf(r.param("model")), 0);
            screens.get(screenId).advChannel = r.param("adv_channel");
            return ok(null);
        });
        backend.route("POST", HOST, "/screen/{screen_id}", r -> {
            Screen s = screens.get(r.path("screen_id"));
            if (s == null) {
                return fail(ERROR, "no such screen");
            }
            s.comment = r.param("comment") == null ? "" : r.param("comment");
            return ok(null);
        });
        backend.route("POST", HOST, "/content/screenowner/idle_setting", r -> {
            Screen s = screens.get(r.param("screen_id"));
            if (s == null) {
                return fail(ERROR, "no such screen");
            }
            for (long id : ids(r, "content_id")) {
                if (contents.containsKey(id)) {
                    addScreenContent(s.id, id);
                }
            }
            return ok(null);
        });
        backend.route("POST", HOST, "/content/screenowner/delete", r -> {
            Screen s = screens.get(r.param("screen_id"));
            if (s == null || !s.idle.remove(Long.valueOf(r.param("content_id")))) {
                return fail(ERROR, "no such screen content");
            }
            return ok(null);
        });
        backend.route("GET", HOST, "/content/screenowner/greeting", r -> {
            List<Content> result = new ArrayList<>();
            for (long id : welcome.getOrDefault(Long.valueOf(r.param("shop_id")), Collections.emptyList())) {
                result.add(contents.get(id));
            }
            return ok(result);
        });
        backend.route("POST", HOST, "/content/screenowner/greeting", r -> {
            long shopId = Long.parseLong(r.param("shop_id"));
            if (!shops.containsKey(shopId)) {
                return fail(ERROR, "no such shop");
            }
            List<Long> ids = new ArrayList<>();
            for (long id : ids(r, "content_id")) {
                if (contents.containsKey(id)) {
                    ids.add(id);
                }
            }
            welcome.put(shopId, ids);
            return ok(null);
        });
    }

    /** A shop's screens: those set up in it, or as many as the booking's shop list gives it. */
    private int screenCount(long shopId) {
        return Math.max(shops.get(shopId).screen_number, screensOf(shopId, "", 0).size());
    }

    private List<Screen> screensOf(long shopId, String keywords, int model) {
        List<Screen> result = new ArrayList<>();
        for (Screen s : screens.values()) {
            if (s.shop_id == shopId && (model == 0 || s.model == model)
                    && (keywords == null || keywords.isEmpty() || s.id.contains(keywords) || s.comment.contains(keywords))) {
                result.add(s);
            }
        }
        return result;
    }

    // ---- uploaded pictures and videos ----------------------------------------------------------

    private void routeContents() {
        backend.route("GET", HOST, "/content/user/recent_upload", r -> ok(page(contentsOf(intParam(r, "resource_type", 0), false), r)));
        backend.route("GET", HOST, "/content/screenowner/greeting/upload", r -> ok(page(contentsOf(intParam(r, "resource_type", 2), true), r)));
        backend.route("POST", HOST, "/content/custom_adv/user/contribute", r -> contribute(r, 2, false));
        backend.route("POST", HOST, "/content/image/user/contribute", r -> contribute(r, 1, false));
        backend.route("POST", HOST, "/content/screenowner/greeting/upload", r -> contribute(r, intParam(r, "resource_type", 2), true));
    }

    private Map<String, Object> contribute(FocalBackend.Req r, int resourceType, boolean forWelcome) {
        String url = r.param("ad_url");
        if (url == null || url.isEmpty()) {
            return fail(ERROR, "no ad_url");
        }
        long id = addContent(resourceType, r.param("name"), url, resourceType == 1 ? url : "",
                r.param("ad_duration") == null ? 0 : Long.parseLong(r.param("ad_duration")));
        Content c = contents.get(id);
        c.width = intParam(r, "width", 0);
        c.height = intParam(r, "height", 0);
        c.forWelcome = forWelcome;
        return ok(Collections.singletonMap("content_id", id));
    }

    /** Newest first. */
    private List<Content> contentsOf(int resourceType, boolean forWelcome) {
        LinkedList<Content> result = new LinkedList<>();
        for (Content c : contents.values()) {
            if ((resourceType == 0 || c.resource_type == resourceType) && (!forWelcome || c.forWelcome)) {
                result.addFirst(c);
            }
        }
        return result;
    }

    // ---- ad orders -----------------------------------------------------------------------------

    private void routeOrders() {
        backend.route("GET", HOST, "/users/{user_id}/orders", r -> ok(page(ordersOf(r, false), r)));
        backend.route("GET", HOST, "/users/{user_id}/orders/baping", r -> ok(page(ordersOf(r, true), r)));
        routeOrderDetails();
    }

    /**
     * The shop page of an order's shops; registered after the booking's /shop/search and the like.
     * The app asks for it by shop id alone, right after an order's detail, so its price is what
     * that order paid at the shop, as booking it priced the shop's minutes.
     */
    void routeShopDetail() {
        backend.route("GET", HOST, "/shop/{shop_id}", r -> {
            Shop shop = shops.get(Long.valueOf(r.path("shop_id")));
            if (shop == null) {
                return fail(ERROR, "no such shop");
            }
            com.google.gson.JsonObject detail = FocalBackend.GSON.toJsonTree(shop).getAsJsonObject();
            detail.addProperty("screen_number", screenCount(shop.id));
            detail.addProperty("price", detailAsked == null ? 0 : detailAsked.paidAt.getOrDefault(shop.id, 0L));
            return ok(detail);
        });
    }

    private void routeOrderDetails() {
        backend.route("GET", HOST, "/orders/{order_id}", r -> {
            for (Order o : orders) {
                if (o.yiqishow_order_id.equals(r.path("order_id"))) {
                    detailAsked = o;
                    Set<String> shopIds = new HashSet<>();
                    for (Map<String, Object> s : o.schedule) {
                        shopIds.add((String) s.get("shop_id"));
                    }
                    int screens = 0;
                    for (String id : shopIds) {
                        screens += screenCount(Long.parseLong(id));
                    }
                    o.shop_count = shopIds.size();
                    o.screen_number = screens;
                    // the detail's schedule (OrderSchedule) is by shop; the list's (AdvOrder) is not
                    com.google.gson.JsonObject detail = FocalBackend.GSON.toJsonTree(o).getAsJsonObject();
                    detail.add("schedule", FocalBackend.GSON.toJsonTree(o.schedule));
                    return ok(detail);
                }
            }
            return fail(ERROR, "no such order");
        });
        backend.route("GET", HOST, "/stat/order", r -> {
            String day = r.param("day");
            List<Map<String, Object>> result = new ArrayList<>();
            for (Order o : orders) {
                if (!o.yiqishow_order_id.equals(r.param("order_id"))) {
                    continue;
                }
                for (Map<String, Object> s : o.schedule) {
                    if (!day.equals(s.get("day"))) {
                        continue;
                    }
                    long mask = (Long) s.get("minute");
                    for (Screen screen : screensOf(Long.parseLong((String) s.get("shop_id")), "", 0)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("screen_id", screen.id);
                        m.put("screen_comment", screen.comment);
                        m.put("screen_model", screen.model_name);
                        m.put("shop_name", shops.get(screen.shop_id).name);
                        m.put("expect_play_time", Long.bitCount(mask));
                        m.put("actual_play_time", playedMinutes.getOrDefault(o.yiqishow_order_id + "|" + screen.id + "|" + day, 0));
                        result.add(m);
                    }
                }
            }
            return ok(result);
        });
    }

    // ---- the screen owner's income -------------------------------------------------------------

    /** Income of the screens of the signed-in user's shops; months as "yyyy-MM". */
    private void routeBenefits() {
        backend.route("GET", HOST, "/benefit/screens", r -> {
            long begin = Long.MAX_VALUE;
            long end = 0;
            long total = 0;
            for (Object[] i : myIncomes()) {
                begin = Math.min(begin, (Long) i[1]);
                end = Math.max(end, (Long) i[1]);
                total += (Integer) i[2];
            }
            if (total == 0) {
                begin = end = System.currentTimeMillis();
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("month_begin", begin / 1000);
            m.put("month_end", end / 1000);
            m.put("screen_total_income", total);
            return ok(m);
        });
        backend.route("GET", HOST, "/benefit/screens/months/{date}", r -> {
            java.text.SimpleDateFormat month = new java.text.SimpleDateFormat("yyyy-MM");
            Map<String, Map<String, Object>> byScreen = new LinkedHashMap<>();
            long sum = 0;
            for (Object[] i : myIncomes()) {
                if (!month.format(new java.util.Date((Long) i[1])).equals(r.path("date"))) {
                    continue;
                }
                Screen screen = screens.get((String) i[0]);
                Map<String, Object> m = byScreen.computeIfAbsent(screen.id, id -> new LinkedHashMap<>());
                m.put("screen_id", screen.id);
                m.put("screen_comment", screen.comment);
                m.put("screen_income", ((Number) m.getOrDefault("screen_income", 0)).intValue() + (Integer) i[2]);
                sum += (Integer) i[2];
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("screen_income_list", new ArrayList<>(byScreen.values()));
            m.put("screen_month_income", sum);
            return ok(m);
        });
    }

    private List<Object[]> myIncomes() {
        UserRoutes.User me = backend.users.sessionUser();
        List<Object[]> mine = new ArrayList<>();
        for (Object[] i : incomes) {
            Screen screen = screens.get((String) i[0]);
            if (me != null && screen != null && shops.get(screen.shop_id).owner == me.id) {
                mine.add(i);
            }
        }
        return mine;
    }

    /**
     * An order that the booking calls (AdvOrderRoutes) made and billed, listed for the user who
     * booked it, with its booked minutes by shop and what it pays at each shop.
     */
    void addBooked(String orderId, int uid, boolean exclusive, int orientation, long price, List<Long> contentIds,
                   Map<String, Long> minutesByShopDayHour, Map<Long, Long> paidAt) {
        Order o = new Order();
        o.yiqishow_order_id = orderId;
        o.owner = uid;
        o.exclusive = exclusive;
        o.orientation = orientation;
        o.price = (int) price;
        o.created_at = System.currentTimeMillis();
        for (long id : contentIds) {
            if (contents.containsKey(id)) {
                o.content.add(contents.get(id));
            }
        }
        o.title = o.content.isEmpty() ? "" : o.content.get(0).name;
        for (Map.Entry<String, Long> m : minutesByShopDayHour.entrySet()) {
            String[] shopDayHour = m.getKey().split("\\|");
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("day", shopDayHour[1]);
            s.put("hour", shopDayHour[2]);
            s.put("minute", m.getValue());
            s.put("shop_id", shopDayHour[0]);
            o.schedule.add(s);
        }
        o.paidAt.putAll(paidAt);
        orders.addFirst(o);
    }

    /** A booked order that was cancelled before it was paid. */
    void removeBooked(String orderId) {
        orders.removeIf(o -> o.yiqishow_order_id.equals(orderId));
    }

    private List<Order> ordersOf(FocalBackend.Req r, boolean exclusive) {
        int uid = Integer.parseInt(r.path("user_id"));
        List<Order> result = new ArrayList<>();
        for (Order o : orders) {
            if (o.owner == uid && o.exclusive == exclusive) {
                result.add(o);
            }
        }
        return result;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static int intParam(FocalBackend.Req r, String name, int otherwise) {
        String v = r.param(name);
        return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v);
    }

    /** The part of the list that limit and offset ask for (20 from 0 when they are missing). */
    private static <T> List<T> page(List<T> all, FocalBackend.Req r) {
        int offset = Math.min(intParam(r, "offset", 0), all.size());
        int limit = intParam(r, "limit", 20);
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + limit)));
    }

    /** A list of ids in the JSON body, or a single id. */
    private static List<Long> ids(FocalBackend.Req r, String name) {
        List<Long> ids = new ArrayList<>();
        JsonElement e = r.body.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement id : (JsonArray) e) {
                ids.add(id.getAsLong());
            }
        } else if (r.param(name) != null) {
            ids.add(Long.valueOf(r.param(name)));
        }
        return ids;
    }

    // ---- what is kept, under the JSON names of tv.focal.base.domain.adv / .pay -----------------

    /** ShopInfo. */
    static class Shop {
        long id;
        String name;
        String addr;
        String tel;
        double lng;
        double lat;
        int industry_type;
        String industry_name = "";
        String industry_icon = "";
        int screen_number;
        List<Map<String, Object>> screens;
        transient int owner;
    }

    /** ScreenInfo. */
    static class Screen {
        String id;
        String comment = "";
        String model_name = "";
        int model;
        long shop_id;
        transient String advChannel;
        /** Content ids played when the screen has no ad, shown as baping_contents. */
        transient List<Long> idle = new ArrayList<>();

        Map<String, Object> withVideos(Map<Long, Content> contents) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("comment", comment);
            m.put("model_name", model_name);
            m.put("model", model);
            m.put("shop_id", shop_id);
            List<Map<String, Object>> videos = new ArrayList<>();
            for (long contentId : idle) {
                Content c = contents.get(contentId);
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("content_id", c.id);
                v.put("resource_type", c.resource_type);
                v.put("ad_url", c.ad_url);
                v.put("cover", c.cover);
                videos.add(v);
            }
            m.put("baping_contents", videos);
            return m;
        }
    }

    /** CustomAdvMedia / MediaContent. */
    static class Content {
        long id;
        int resource_type;
        String name = "";
        String ad_url = "";
        String cover = "";
        long ad_duration;
        int width;
        int height;
        String created_at;
        transient boolean forWelcome;
    }

    /** AdvOrder / ScreenOrder. */
    static class Order {
        String yiqishow_order_id;
        String title;
        int orientation;
        int price;
        long created_at;
        List<Content> content = new ArrayList<>();
        transient List<Map<String, Object>> schedule = new ArrayList<>();
        int shop_count;
        int screen_number;
        transient int owner;
        transient boolean exclusive;
        /** Cents paid at each shop, by shop id. */
        transient Map<Long, Long> paidAt = new HashMap<>();
    }
}
