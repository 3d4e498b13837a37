/*
 * Part of the backend stand-in (see FocalBackend): booking ads on shop screens. The shops that
 * take ads (with their place, business district, industry and price per minute), the cities and
 * districts where the service runs, the industry types; the minutes already booked on each shop;
 * regular orders (checked against the booked minutes, confirmed or cancelled), exclusive orders on
 * a scanned screen, the pay orders that the payment calls of PayAPI look up, and the advertiser's
 * ID check of UserAPI (OCR of the uploaded card picture, the check of the name and number). These
 * calls name no user, so the advertiser is one for all, as the content library of AdvRoutes; an
 * order that is booked and billed is listed in AdvRoutes for the user signed in on the device.
 * The shops and their screens are AdvRoutes' too, where the orders' details find them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.FocalBackend.ERROR;
import static backend.FocalBackend.fail;
import static backend.FocalBackend.ok;

public class AdvOrderRoutes {
    static final String PAY_HOST = "pay.api.backend.example";
    /** fail_code of a regular order: every minute free, some taken, all taken. */
    public static final int FAIL_NONE = 0;
    public static final int FAIL_SOME = 1;
    public static final int FAIL_ALL = 2;
    /** op of the confirm call (ConfirmType). */
    static final int CONTINUE = 1;
    static final int CANCEL = 2;

    private final FocalBackend backend;
    private long nextId = 1;
    private final List<Map<String, Object>> industryTypes = new ArrayList<>();
    private final Map<String, double[]> cities = new LinkedHashMap<>();
    private final Map<Long, String[]> districts = new LinkedHashMap<>();
    private final Map<Long, Shop> shops = new LinkedHashMap<>();
    private final Map<String, Long> screens = new HashMap<>();
    /** Booked minutes, a mask per shop, day and hour ("shop|day|hour"). */
    private final Map<String, Long> booked = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Pay order id to the ad order it pays. */
    private final Map<String, Order> payOrders = new HashMap<>();
    /** The advertiser's checked ID card (name, number), or null. */
    private String[] idCard;

    AdvOrderRoutes(FocalBackend backend) {
        this.backend = backend;
        String host = AdvRoutes.HOST;
        backend.route("GET", host, "/shop/industry_type", r -> ok(industryTypes));
        backend.route("GET", host, "/shop/search", this::shopsNearby);
        backend.route("GET", host, "/shop/search/district", this::shopsOfDistricts);
        backend.route("GET", host, "/city/list", r -> ok(page(new ArrayList<>(cityList()), r)));
        backend.route("GET", host, "/district/list", r -> ok(page(districtsOf(r.param("city")), r)));
        backend.route("POST", host, "/shop/schedule", this::bookedMinutes);
        backend.route("POST", host, "/orders/price", this::prices);
        backend.route("POST", host, "/orders", this::createOrder);
        backend.route("POST", host, "/orders/confirm", this::confirmOrder);
        backend.route("POST", host, "/orders/price/baping", r -> {
            Shop shop = shopOfScreen(r.param("screen_id"));
            return shop == null ? fail(ERROR, "no such screen")
                    : ok(map("price", shop.price * Long.parseLong(r.param("display_duration"))));
        });
        backend.route("POST", host, "/orders/baping", this::createExclusiveOrder);
        backend.route("POST", host, "/orders/baping/cancel", r -> {
            Order o = orders.get(r.param("order_id"));
            if (o == null || !o.exclusive || o.status != Order.UNPAID) {
                return fail(ERROR, "no such order to cancel");
            }
            o.status = Order.CANCELLED;
            backend.adv.removeBooked(o.id);
            return ok(null);
        });
        backend.route("POST", PAY_HOST, "/yiqishow/orders/param", this::payParam);
        routeIdCheck(backend);
    }

    // ---- what tests put in -------------------------------------------------------------------

    /** An industry type that shops and ads are filed under. */
    public void addIndustryType(long type, String name) {
        industryTypes.add(map("industry_type", type, "name", name, "pid", 0, "children", new ArrayList<>()));
    }

    /** A city where the service runs, at its centre. */
    public void addCity(String city, double lng, double lat) {
        cities.put(city, new double[]{lng, lat});
    }

    /** A business district of a city; returns its id. */
    public long addDistrict(String city, String name) {
        long id = nextId++;
        districts.put(id, new String[]{city, name});
        return id;
    }

    /**
     * A shop that takes ads on its screens, in a business district, with its price per minute and
     * the discounted price that regular ads pay, in cents; returns its id.
     */
    public long addShop(String name, String district, double lng, double lat, long industryType,
                        String industryName, int screenCount, int priceCents, int discountCents) {
        Shop s = new Shop();
        s.shop_id = backend.adv.addShop(0, name, district, (int) industryType, industryName);
        backend.adv.shops.get(s.shop_id).screen_number = screenCount;
        s.shop_name = name;
        s.cbd = district;
        s.lng = lng;
        s.lat = lat;
        s.industry_type = industryType;
        s.industry_name = industryName;
        s.screen_number = screenCount;
        s.price = priceCents;
        s.discount_price = discountCents;
        shops.put(s.shop_id, s);
        return s.shop_id;
    }

    /** A screen of a shop, as its QR code names it. */
    public void addScreen(long shopId, String screenId) {
        screens.put(screenId, shopId);
        backend.adv.addScreen(shopId, screenId, "", 0);
    }

    /** Minutes of an hour that another advertiser has booked on the shop (bit n is minute n). */
    public void book(long shopId, String day, int hour, long minutes) {
        booked.merge(shopId + "|" + day + "|" + hour, minutes, (a, b) -> a | b);
    }

    /** The advertiser's ID card as checked before. */
    public void setIdCardChecked(String name, String number) {
        idCard = new String[]{name, number};
    }

    /** The orders made, oldest first: id, exclusive, status, price and booked minutes. */
    public List<Map<String, Object>> orders() {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Order o : orders.values()) {
            result.add(map("id", o.id, "exclusive", o.exclusive, "status", o.status, "price", o.price,
                    "minutes", o.minutes(), "content_id", o.contentIds));
        }
        return result;
    }

    // ---- shops ---------------------------------------------------------------------------------

    private Object shopsNearby(FocalBackend.Req r) {
        double lng = Double.parseDouble(r.param("lng"));
        double lat = Double.parseDouble(r.param("lat"));
        int radius = Integer.parseInt(r.param("radius"));
        List<Shop> found = new ArrayList<>();
        for (Shop s : shops.values()) {
            s.distance = (float) meters(lng, lat, s.lng, s.lat);
            if (s.distance <= radius && ofTypes(s, r.param("industry_type"), true)
                    && !ofTypes(s, r.param("except_industry_type"), false)) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparingDouble(s -> s.distance));
        int limit = intParam(r, "limit", 20);
        return ok(map("total_shop_count", found.size(), "shop", found.subList(0, Math.min(limit, found.size()))));
    }

    private Object shopsOfDistricts(FocalBackend.Req r) {
        List<String> names = csv(r.param("district"));
        List<Shop> found = new ArrayList<>();
        for (Shop s : shops.values()) {
            s.distance = 0;
            if (names.contains(s.cbd) && ofTypes(s, r.param("industry_type"), true)) {
                found.add(s);
            }
        }
        return ok(map("total_shop_count", found.size(), "shop", page(found, r)));
    }

    /** Whether the shop is of one of the types listed; an empty list means `empty`. */
    private static boolean ofTypes(Shop s, String types, boolean empty) {
        List<String> list = csv(types);
        return list.isEmpty() ? empty : list.contains(String.valueOf(s.industry_type));
    }

    private List<Map<String, Object>> cityList() {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<String, double[]> c : cities.entrySet()) {
            result.add(map("city_code", String.valueOf(result.size() + 1), "city", c.getKey(),
                    "lng", c.getValue()[0], "lat", c.getValue()[1]));
        }
        return result;
    }

    private List<Map<String, Object>> districtsOf(String city) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<Long, String[]> d : districts.entrySet()) {
            if (d.getValue()[0].equals(city)) {
                int count = 0;
                for (Shop s : shops.values()) {
                    count += s.cbd.equals(d.getValue()[1]) ? 1 : 0;
                }
                result.add(map("id", String.valueOf(d.getKey()), "name", d.getValue()[1], "district", city,
                        "shop_count", count));
            }
        }
        return result;
    }

    private Shop shopOfScreen(String screenId) {
        Long shopId = screenId == null ? null : screens.get(screenId);
        return shopId == null ? null : shops.get(shopId);
    }

    // ---- regular orders ------------------------------------------------------------------------

    private Object bookedMinutes(FocalBackend.Req r) {
        long taken = 0;
        for (long shopId : longs(r.body.get("shop_id"))) {
            taken |= booked.getOrDefault(shopId + "|" + r.param("day") + "|" + r.param("hour"), 0L);
        }
        return ok(map("minute", taken));
    }

    private Object prices(FocalBackend.Req r) {
        List<Map<String, Object>> each = new ArrayList<>();
        long total = 0;
        for (JsonElement e : array(r.body.get("shops"))) {
            JsonObject d = e.getAsJsonObject();
            Shop s = shops.get(d.get("shop_id").getAsLong());
            if (s == null) {
                return fail(ERROR, "no such shop");
            }
            long price = s.discount_price * d.get("display_duration").getAsInt();
            total += price;
            each.add(map("shop_id", s.shop_id, "price", price));
        }
        return ok(map("total_price", total, "shop_price", each));
    }

    private Object createOrder(FocalBackend.Req r) {
        List<Long> content = longs(r.body.get("content_id"));
        JsonArray schedule = array(r.body.get("schedule"));
        if (content.isEmpty() || schedule.size() == 0) {
            return fail(ERROR, "no content or no schedule");
        }
        Order o = new Order();
        o.id = String.valueOf(nextId++);
        o.contentIds = content;
        o.orientation = intParam(r, "orientation", 0);
        List<Map<String, Object>> fails = new ArrayList<>();
        long all = 0;
        for (JsonElement e : schedule) {
            JsonObject slot = e.getAsJsonObject();
            String day = slot.get("day").getAsString();
            int hour = slot.get("hour").getAsInt();
            long minutes = slot.get("minute").getAsLong();
            for (long shopId : longs(slot.get("shop_id"))) {
                Shop s = shops.get(shopId);
                if (s == null) {
                    return fail(ERROR, "no such shop");
                }
                String key = shopId + "|" + day + "|" + hour;
                long taken = minutes & booked.getOrDefault(key, 0L);
                if (taken != 0) {
                    fails.add(map("day", day, "hour", hour, "minute", taken, "shop", shopId, "shop_name", s.shop_name));
                }
                all += Long.bitCount(minutes);
                if ((minutes & ~taken) != 0) {
                    o.free.put(key, minutes & ~taken);
                    o.paidAt.merge(shopId, s.discount_price * Long.bitCount(minutes & ~taken), Long::sum);
                    o.price += s.discount_price * Long.bitCount(minutes & ~taken);
                }
            }
        }
        o.failCode = fails.isEmpty() ? FAIL_NONE : o.free.isEmpty() ? FAIL_ALL : FAIL_SOME;
        orders.put(o.id, o);
        Map<String, Object> result = map("yiqishow_order_id", o.id, "price", o.price, "fail_code", o.failCode, "fail", fails);
        if (o.failCode == FAIL_NONE) {
            bookAndBill(o);
            result.put("pay_order_id", o.payOrderId);
        } else {
            o.status = Order.TO_CONFIRM;
        }
        return ok(result);
    }

    private Object confirmOrder(FocalBackend.Req r) {
        Order o = orders.get(r.param("yiqishow_order_id"));
        int op = Integer.parseInt(r.param("op"));
        if (o == null || (o.exclusive && op != CANCEL) || (o.status != Order.TO_CONFIRM && o.status != Order.UNPAID)) {
            return fail(ERROR, "no such order to confirm");
        }
        if (op == CANCEL) {
            if (o.status == Order.UNPAID) {
                for (Map.Entry<String, Long> m : o.free.entrySet()) {
                    booked.computeIfPresent(m.getKey(), (k, v) -> v & ~m.getValue());
                }
                backend.adv.removeBooked(o.id);
            }
            o.status = Order.CANCELLED;
            return ok(map("pay_order_id", null));
        }
        if (op != CONTINUE || o.status != Order.TO_CONFIRM || o.free.isEmpty()) {
            return fail(ERROR, "nothing to book");
        }
        bookAndBill(o);
        return ok(map("pay_order_id", o.payOrderId));
    }

    /** Books the order's free minutes, makes the pay order for them and lists the order for its booker. */
    private void bookAndBill(Order o) {
        for (Map.Entry<String, Long> m : o.free.entrySet()) {
            booked.merge(m.getKey(), m.getValue(), (a, b) -> a | b);
        }
        o.status = Order.UNPAID;
        o.payOrderId = "P" + nextId++;
        payOrders.put(o.payOrderId, o);
        UserRoutes.User me = backend.users.sessionUser();
        backend.adv.addBooked(o.id, me == null ? 0 : me.id, o.exclusive, o.orientation, o.price, o.contentIds, o.free, o.paidAt);
    }

    // ---- exclusive orders ----------------------------------------------------------------------

    private Object createExclusiveOrder(FocalBackend.Req r) {
        Shop shop = shopOfScreen(r.param("screen_id"));
        List<Long> content = longs(r.body.get("content_id"));
        if (shop == null || content.isEmpty()) {
            return fail(ERROR, "no such screen or no content");
        }
        Order o = new Order();
        o.id = String.valueOf(nextId++);
        o.exclusive = true;
        o.contentIds = content;
        o.price = shop.price * (Long.parseLong(r.param("display_duration")) / 60_000);
        o.paidAt.put(shop.shop_id, o.price);
        orders.put(o.id, o);
        bookAndBill(o);
        return ok(map("yiqishow_baping_order_id", o.id, "pay_order_id", o.payOrderId, "price", o.price,
                "created_at", System.currentTimeMillis()));
    }

    // ---- paying --------------------------------------------------------------------------------

    private Object payParam(FocalBackend.Req r) {
        Order o = payOrders.get(r.param("order_id"));
        if (o == null || o.status != Order.UNPAID) {
            return fail(ERROR, "no such order to pay");
        }
        String payType = String.valueOf(r.param("pay_type"));
        // Worked through, an order of 12345 cents gives total_amount=123.45 beside its pay order
        // id. Alipay's app payment takes a signed order string that also names the app, with sign
        // and sign_type; this stub sends neither a signature nor an app id, so it can only stand
        // where the string is not handed to Alipay itself.
        if ("alipay".equals(payType)) {
            return ok(map("id", o.payOrderId, "pay_param", "out_trade_no=" + o.payOrderId
                    + "&total_amount=" + String.format("%.2f", o.price / 100.0)));
        }
        // WeChat Pay signs an app payment over all of these fields, sorted, together with the
        // merchant's key. Here appid and partnerid are fixed, and sign is only the MD5 of the pay
        // order id followed by the price, so the payment call cannot check it as WeChat would.
        if ("weixin".equals(payType)) {
            return ok(map("id", o.payOrderId, "pay_param", map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "focal",
                    "prepayid", o.payOrderId, "package", "Sign=WXPay", "noncestr", Long.toHexString(nextId++),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", FocalBackend.md5(
                            (o.payOrderId + o.price).getBytes(StandardCharsets.UTF_8)))));
        }
        return fail(ERROR, "no such pay type");
    }

    // ---- the advertiser's ID check -------------------------------------------------------------

    private void routeIdCheck(FocalBackend backend) {
        String host = UserRoutes.HOST;
        backend.route("GET", host, "/users/audit/idcard_info", r -> idCard == null ? fail(ERROR, "未实名认证")
                : ok(map("status", 2, "name", idCard[0], "id_number", idCard[1])));
        // The picture is read for the fields printed on it, line by line as "<field> <value>".
        backend.route("POST", host, "/users/audit/ocr", r -> {
            String image = String.valueOf(r.param("image"));
            String key = image.substring(image.indexOf(':') + 1);
            byte[] picture = backend.objects.containsKey(key) ? backend.objects.get(key)
                    : backend.objects.get(image.replace(':', '/'));
            Map<String, String> fields = new HashMap<>();
            for (String line : picture == null ? new String[0] : new String(picture, StandardCharsets.UTF_8).split("\n")) {
                String[] kv = line.trim().split("\\s+", 2);
                if (kv.length == 2) {
                    fields.put(kv[0], kv[1]);
                }
            }
            int face = Integer.parseInt(r.param("face"));
            if (face == 1 && (!fields.containsKey("姓名") || !fields.containsKey("公民身份号码"))
                    || face != 1 && !fields.containsKey("签发机关")) {
                return fail(ERROR, "未能识别身份证");
            }
            return ok(map("name", fields.getOrDefault("姓名", ""), "id_number", fields.getOrDefault("公民身份号码", ""),
                    "sex", fields.getOrDefault("性别", ""), "face", face));
        });
        backend.route("POST", host, "/users/audit/idcert", r -> {
            String name = r.param("fullname");
            String number = r.param("idcard_number");
            if (name == null || name.trim().isEmpty() || !validIdNumber(number)) {
                return fail(ERROR, "身份信息有误");
            }
            idCard = new String[]{name.trim(), number};
            return ok(null);
        });
    }

    /** An 18-character ID number whose last character is the check of the first 17 (GB 11643). */
    static boolean validIdNumber(String number) {
        if (number == null || !number.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(number.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Distance in meters between two points on the earth. */
    static double meters(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<String> csv(String value) {
        List<String> list = new ArrayList<>();
        for (String v : value == null ? new String[0] : value.split(",")) {
            if (!v.trim().isEmpty()) {
                list.add(v.trim());
            }
        }
        return list;
    }

    private static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<Long> longs(JsonElement e) {
        List<Long> list = new ArrayList<>();
        for (JsonElement id : array(e)) {
            list.add(id.getAsLong());
        }
        return list;
    }

    private static int intParam(FocalBackend.Req r, String name, int otherwise) {
        String v = r.param(name);
        return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v);
    }

    private static <T> List<T> page(List<T> all, FocalBackend.Req r) {
        int offset = Math.min(intParam(r, "offset", 0), all.size());
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + intParam(r, "limit", 20))));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Shop, under the JSON names of tv.focal.base.domain.adv.Shop. */
    static class Shop {
        long shop_id;
        String shop_name;
        String cbd;
        double lng;
        double lat;
        long industry_type;
        String industry_name;
        long screen_number;
        float distance;
        long price;
        long discount_price;
    }

    static class Order {
        static final int TO_CONFIRM = 0;
        static final int UNPAID = 1;
        static final int CANCELLED = 2;

        String id;
        boolean exclusive;
        int status;
        int failCode;
        long price;
        int orientation;
        String payOrderId;
        List<Long> contentIds;
        /** Cents paid at each shop, by shop id. */
        final Map<Long, Long> paidAt = new HashMap<>();
        /** The minutes that were free, by "shop|day|hour". */
        final Map<String, Long> free = new LinkedHashMap<>();

        int minutes() {
            int n = 0;
            for (long m : free.values()) {
                n += Long.bitCount(m);
            }
            return n;
        }
    }
}
