/*
 * Part of the backend stand-in (see FocalBackend): the calls of tv.focal.base.http.api.RecommendAPI
 * (recommending a merchant as a screen owner, inviting an advertiser, what each earned) and the
 * address search of ResAPI.getAreaDetails that the recommend screens make. The posts name no
 * user: they count for the signed-in user of the device (UserRoutes.sessionUser).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static backend.FocalBackend.ERROR;
import static backend.FocalBackend.fail;
import static backend.FocalBackend.ok;

/**
 * Keeps shop types, cities, places, recommendations and invitations in memory, and only tests fill
 * the types, cities and places. A new recommendation starts with status 1 and income 0, a new
 * invitation with income 0, and these change only when a test calls screenOwnerOpened or
 * invitePaid. The place search in this stub only finds a place whose city equals the request's
 * city and whose name contains the trimmed keywords. Both lists are paged by offset, with 20
 * entries when no limit is given.
 */
public class RecommendRoutes {
    static final String HOST = "app-backend.example";
    /** A recommended merchant that has become a screen owner (RecommendScreenOwnerState). */
    public static final int OPENED = 3;

    private final FocalBackend backend;
    private final Map<Integer, String> shopTypes = new LinkedHashMap<>();
    private final List<Map<String, Object>> cities = new ArrayList<>();
    /** Places by city: name, address, lng, lat (AddrDetails). */
    private final List<Map<String, Object>> places = new ArrayList<>();
    /** Newest first; each with its user (who recommended or invited). */
    private final LinkedList<Map<String, Object>> recommends = new LinkedList<>();
    private final LinkedList<Map<String, Object>> invites = new LinkedList<>();

    RecommendRoutes(FocalBackend backend) {
        this.backend = backend;
        backend.route("GET", HOST, "/shop/industry_type", r -> {
            List<Map<String, Object>> types = new ArrayList<>();
            shopTypes.forEach((type, name) -> types.add(map("name", name, "industry_type", type)));
            return ok(types);
        });
        backend.route("GET", HOST, "/city/list", r -> ok(cities));
        backend.route("GET", ChannelRoutes.RES, "/amap/search", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            String keywords = String.valueOf(r.param("keywords")).trim();
            for (Map<String, Object> p : places) {
                if (p.get("city").equals(r.param("city")) && ((String) p.get("name")).contains(keywords)) {
                    found.add(p);
                }
            }
            return ok(found);
        });
        backend.route("POST", HOST, "/recommend", r -> {
            UserRoutes.User me = backend.users.sessionUser();
            String type = shopTypes.get(Integer.valueOf(String.valueOf(r.param("industry_type"))));
            if (me == null || type == null || blank(r.param("name")) || blank(r.param("shop_name"))
                    || blank(r.param("tel")) || blank(r.param("addr"))) {
                return fail(ERROR, "推荐信息不完整");
            }
            recommends.addFirst(map("user", me.id, "name", r.param("name"), "shop_name", r.param("shop_name"),
                    "tel", r.param("tel"), "industry_type", Integer.valueOf(r.param("industry_type")),
                    "industry_name", type, "addr", r.param("addr"), "lng", r.param("lng"), "lat", r.param("lat"),
                    "recommend_status", 1, "income", 0));
            return ok(null);
        });
        backend.route("GET", HOST, "/users/{user_id}/recommend", r -> ok(page(of(recommends, r, null), r)));
        backend.route("POST", HOST, "/invite", r -> {
            UserRoutes.User me = backend.users.sessionUser();
            if (me == null || blank(r.param("fullname")) || blank(r.param("tel"))) {
                return fail(ERROR, "邀请信息不完整");
            }
            invites.addFirst(map("user", me.id, "full_name", r.param("fullname"), "tel", r.param("tel"),
                    "invite_time", System.currentTimeMillis(), "income", 0));
            return ok(null);
        });
        backend.route("GET", HOST, "/users/{user_id}/invite", r -> ok(page(of(invites, r, false), r)));
        backend.route("GET", HOST, "/users/{user_id}/invite/success", r -> {
            List<Map<String, Object>> result = new ArrayList<>();
            for (Map<String, Object> i : page(of(invites, r, true), r)) {
                List<String> names = new ArrayList<>();
                names.add((String) i.get("full_name"));
                result.add(map("invite_list", names, "tel", i.get("tel"), "invite_time", i.get("invite_time"),
                        "income", i.get("income")));
            }
            return ok(result);
        });
    }

    // ---- what tests put in ---------------------------------------------------------------------

    public void addShopType(int type, String name) {
        shopTypes.put(type, name);
    }

    public void addCity(String city, String code) {
        cities.add(map("city", city, "city_code", code));
    }

    public void addPlace(String city, String name, String address, double lng, double lat) {
        places.add(map("city", city, "name", name, "address", address, "lng", lng, "lat", lat));
    }

    /** What recommending the merchant of that phone has earned once it became a screen owner. */
    public void screenOwnerOpened(String tel, int incomeCents) {
        for (Map<String, Object> m : recommends) {
            if (m.get("tel").equals(tel)) {
                m.put("recommend_status", OPENED);
                m.put("income", incomeCents);
            }
        }
    }

    /** The commission that inviting the advertiser of that phone has earned, once they paid for ads. */
    public void invitePaid(String tel, int commissionCents) {
        for (Map<String, Object> m : invites) {
            if (m.get("tel").equals(tel)) {
                m.put("income", commissionCents);
            }
        }
    }

    /** What the posts of this user hold, as the app sent them. */
    public List<Map<String, Object>> recommendsOf(int uid) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> m : recommends) {
            if (m.get("user").equals(uid)) {
                mine.add(m);
            }
        }
        return mine;
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The user's entries; with paid set, only those with (true) or without (false) a commission. */
    private static List<Map<String, Object>> of(List<Map<String, Object>> all, FocalBackend.Req r, Boolean paid) {
        int uid = Integer.parseInt(r.path("user_id"));
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> m : all) {
            if (m.get("user").equals(uid) && (paid == null || paid == ((Integer) m.get("income") > 0))) {
                mine.add(m);
            }
        }
        return mine;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, FocalBackend.Req r) {
        int offset = Math.min(all.size(), r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset")));
        int limit = r.param("limit") == null ? 20 : Integer.parseInt(r.param("limit"));
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + limit)));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
