/*
 * Part of the backend stand-in (see FocalBackend): TV boxes that a merchant authorises from the
 * phone app. A box shows its device id in a QR code; the merchant's phone number finds the
 * merchant's shops (AdvRoutes), and the box is bound to one of them. Signing the box in with a
 * phone code checks the code that UserRoutes last sent to that phone.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.FocalBackend.ERROR;
import static backend.FocalBackend.fail;
import static backend.FocalBackend.ok;

/**
 * Looks up a phone owner's shops, binds a device to an existing shop and records a box sign-in,
 * all in memory. In this stub the box sign-in accepts the code last sent to that phone for any
 * purpose and leaves that code in place. Tests read a device's binding back through shopOf.
 */
public class TvRoutes {
    static final String LIVE = "live.api.service.example";
    /** The code InteractAPI's callers check for a phone number that no user has. */
    static final int TEL_NOT_ENROLLED = 14006;

    private final FocalBackend backend;
    /** The shop each device is bound to, and the user each login code was signed in for. */
    private final Map<String, Long> shopsByDevice = new HashMap<>();
    private final Map<String, Integer> usersByLoginCode = new HashMap<>();

    TvRoutes(FocalBackend backend) {
        this.backend = backend;
        backend.route("GET", LIVE, "/hudong/shop/tel/{tel}", r -> {
            UserRoutes.User user = backend.users.byTel(r.path("tel"));
            if (user == null) {
                return fail(TEL_NOT_ENROLLED, "该手机号未注册");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (AdvRoutes.Shop shop : backend.adv.shops.values()) {
                if (shop.owner == user.id) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", shop.id);
                    item.put("user_id", shop.owner);
                    item.put("shop_name", shop.name);
                    item.put("shop_addr", shop.addr);
                    list.add(item);
                }
            }
            return ok(list);
        });
        backend.route("POST", LIVE, "/hudong/tv/bind", r -> {
            String deviceId = r.param("device_id");
            long shopId = Long.parseLong(r.param("shop_id"));
            if (deviceId == null || deviceId.isEmpty() || !backend.adv.shops.containsKey(shopId)) {
                return fail(ERROR, "设备或店铺不存在");
            }
            synchronized (backend) {
                shopsByDevice.put(deviceId, shopId);
            }
            return ok(null);
        });
        backend.route("POST", UserRoutes.HOST, "/login/live/authorize/tel", r -> {
            UserRoutes.User user = backend.users.byTel(r.param("tel"));
            String code = backend.users.lastCode(r.param("tel"));
            if (user == null || code == null || !code.equals(r.param("auth_code"))) {
                return fail(ERROR, "验证码错误");
            }
            synchronized (backend) {
                usersByLoginCode.put(r.param("login_code"), user.id);
            }
            return ok(null);
        });
    }

    /** The shop that the device is bound to, or null. */
    public Long shopOf(String deviceId) {
        synchronized (backend) {
            return shopsByDevice.get(deviceId);
        }
    }
}
