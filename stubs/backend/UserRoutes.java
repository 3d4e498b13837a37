/*
 * Part of the backend stand-in (see FocalBackend): users, sign-in codes, tokens and profiles, for
 * the calls of tv.focal.base.http.api.UserAPI that the sign-in screens make. Codes are 4 digits
 * (the code screens take 4), kept per phone and purpose (the request's "type": register, login,
 * profile ...) until used once; they are never sent back to the app, a test reads them with
 * lastCode(). Each sign-in hands out a new token.
 */
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static backend.FocalBackend.ERROR;
import static backend.FocalBackend.fail;
import static backend.FocalBackend.ok;
import static backend.FocalBackend.okList;

/**
 * Holds users, tokens, follows and waiting codes in memory. A code is a random number, only
 * stored, so no SMS or voice call goes out from this stub, and a test reads it with lastCode. The
 * first matching check uses a code up. Asking again within 60 seconds for the same phone, purpose
 * and channel answers 30 with the seconds left. The session user is the user of the newest token
 * not yet logged out. One-key login always fails here, and the audit status changes only through
 * audit().
 */
public class UserRoutes {
    static final String HOST = "user.api.sample-host.example";
    /** A code asked for again too soon; the message holds the seconds to wait (LoginCodeFragment). */
    public static final int CODE_WAIT = 30;
    /** getUserAuditInfo: the user has not applied for the real-name audit. */
    public static final int CODE_NO_AUDIT = 58;
    static final long RESEND_MILLIS = 60_000L;

    private final FocalBackend backend;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001;
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, Integer> idsByTel = new HashMap<>();
    private final Map<String, Integer> idsByOauth = new HashMap<>();
    private final Map<String, Integer> uidsByToken = new LinkedHashMap<>();
    /** Codes waiting to be used, by tel + "/" + type. */
    private final Map<String, String> codes = new HashMap<>();
    /** When a code was last sent, by tel + "/" + type + "/" + sms or voice. */
    private final Map<String, Long> sentAt = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    /** Phones whose register code was checked (verifyPhoneAuthCode) and that may now register. */
    private final Set<String> verifiedTels = new HashSet<>();

    static class User {
        int id;
        String tel;
        String password;
        String nickname;
        String avatar;
        int sex;
        String birthday;
        String introduction;
        /** Whom this user follows, by id, in the order followed. */
        final Set<Integer> following = new LinkedHashSet<>();
        /** Real-name audit status (1 pending, 2 passed, 3 failed); null when never applied. */
        Integer auditStatus;
    }

    UserRoutes(FocalBackend backend) {
        this.backend = backend;
        backend.route("POST", HOST, "/user/auth_code", r -> sendCode(r.param("tel"), r.param("type"), "sms"));
        backend.route("POST", HOST, "/user/voice/auth_code", r -> sendCode(r.param("tel"), r.param("type"), "voice"));
        backend.route("POST", HOST, "/user/auth_code/verify", r -> {
            if (!useCode(r.param("tel"), r.param("auth_code"), "register")) {
                return fail(ERROR, "验证码错误");
            }
            verifiedTels.add(r.param("tel"));
            return ok(null);
        });
        backend.route("POST", HOST, "/user/is_mobile_phone_registered", r -> {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("tel", r.param("tel"));
            status.put("is_registered", idsByTel.containsKey(r.param("tel")));
            return okList(Collections.singletonList(status));
        });
        backend.route("POST", HOST, "/user/login", r -> {
            User user = byTel(r.param("tel"));
            if (user == null) {
                return fail(ERROR, "该手机号未注册");
            }
            if (user.password == null || !user.password.equals(r.param("password"))) {
                return fail(ERROR, "密码错误");
            }
            return okList(Collections.singletonList(loginResp(user, newToken(user), false)));
        });
        backend.route("POST", HOST, "/login/tel", r -> {
            String tel = r.param("tel");
            if (!useCode(tel, r.param("auth_code"), "login", "register")) {
                return fail(ERROR, "验证码错误");
            }
            User user = byTel(tel);
            boolean isNew = user == null;
            if (isNew) {
                user = newUser(tel, null);
            }
            return ok(loginResp(user, newToken(user), isNew));
        });
        backend.route("POST", HOST, "/users/register", r -> {
            String tel = r.param("tel");
            if (idsByTel.containsKey(tel)) {
                return fail(ERROR, "该手机号已注册");
            }
            if (!verifiedTels.remove(tel)) {
                return fail(ERROR, "请先验证手机号");
            }
            User user = newUser(tel, r.param("password"));
            Map<String, Object> resp = new LinkedHashMap<>();
            resp.put("id", user.id);
            resp.put("token", newToken(user));
            resp.put("is_new", "1");
            return ok(resp);
        });
        // modifyMyProfile and registerModifyMyProfile: the uid comes as a header or as user_id.
        backend.route("POST", HOST, "/user/profile/modify", r -> {
            String uid = r.header("uid") != null ? r.header("uid") : r.param("user_id");
            Integer owner = uidsByToken.get(r.param("token"));
            if (owner == null || !String.valueOf(owner).equals(uid)) {
                return fail(ERROR, "登录已失效，请重新登录");
            }
            User user = users.get(owner);
            if (r.param("nickname") != null) {
                user.nickname = r.param("nickname");
            }
            if (r.param("avatar") != null) {
                user.avatar = r.param("avatar");
            }
            if (r.param("sex") != null) {
                user.sex = Integer.parseInt(r.param("sex"));
            }
            if (r.param("birthday") != null) {
                user.birthday = r.param("birthday");
            }
            if (r.param("introduction") != null) {
                user.introduction = r.param("introduction");
            }
            Map<String, Object> domain = userDomain(user);
            domain.put("token", r.param("token"));
            return okList(Collections.singletonList(domain));
        });
        backend.route("POST", HOST, "/user/profile/password/reset", r -> {
            User user = byTel(r.param("tel"));
            if (user == null) {
                return fail(ERROR, "该手机号未注册");
            }
            if (!useCode(r.param("tel"), r.param("auth_code"), "profile")) {
                return fail(ERROR, "验证码错误");
            }
            user.password = r.param("password");
            return okList(new ArrayList<>());
        });
        // The carrier's token can only be turned into a phone number by the carrier.
        backend.route("POST", HOST, "/login/tel/onekeylogin", r -> fail(ERROR, "一键登录不可用，请使用验证码登录"));
        backend.route("POST", HOST, "/user/oauth_login", r -> {
            String account = firstNonEmpty(r.param("unionid"), r.param("openid"), r.param("uid"));
            if (account == null) {
                return fail(ERROR, "授权失败");
            }
            String key = r.param("platform") + "/" + account;
            User user = users.get(idsByOauth.get(key));
            if (user == null) {
                user = newUser(null, null);
                user.nickname = r.param("name");
                user.avatar = r.param("iconurl");
                user.sex = "女".equals(r.param("gender")) ? 1 : "男".equals(r.param("gender")) ? 2 : 0;
                idsByOauth.put(key, user.id);
            }
            Map<String, Object> domain = userDomain(user);
            domain.put("token", newToken(user));
            return okList(Collections.singletonList(domain));
        });
        backend.route("POST", HOST, "/user/logout", r -> {
            uidsByToken.remove(r.param("token"));
            return okList(new ArrayList<>());
        });
        backend.route("POST", HOST, "/user/profile", r -> {
            User user = users.get(parseInt(r.param("query_user_id")));
            User me = users.get(parseInt(r.param("user_id")));
            return user == null ? fail(ERROR, "用户不存在") : okList(Collections.singletonList(relation(user, me != null && me.following.contains(user.id))));
        });
        backend.route("GET", HOST, "/users/{id}/profile", r -> {
            User user = users.get(parseInt(r.path("id")));
            return user == null ? fail(ERROR, "用户不存在") : ok(userProfile(user));
        });
        routeAccount();
    }

    /** Follows, password and phone changes and the audit state of a signed-in user (my page, settings). */
    private void routeAccount() {
        backend.route("POST", HOST, "/relation/follow", r -> {
            User me = users.get(parseInt(r.param("user_id")));
            User other = users.get(parseInt(r.param("followee")));
            if (me == null || other == null) {
                return fail(ERROR, "用户不存在");
            }
            if (me == other) {
                return fail(ERROR, "不能关注自己");
            }
            me.following.add(other.id);
            return okList(new ArrayList<>());
        });
        backend.route("POST", HOST, "/relation/unfollow", r -> {
            User me = users.get(parseInt(r.param("user_id")));
            if (me == null || !me.following.remove(parseInt(r.param("followee")))) {
                return fail(ERROR, "未关注该用户");
            }
            return okList(new ArrayList<>());
        });
        backend.route("GET", HOST, "/relation/status/follow", r -> {
            User me = sessionUser();
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("is_follow", me != null && me.following.contains(parseInt(r.param("who"))));
            return ok(state);
        });
        backend.route("POST", HOST, "/relation/followee", r -> {
            User me = users.get(uidsByToken.get(r.param("token")));
            if (me == null) {
                return fail(ERROR, "登录已失效，请重新登录");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : me.following) {
                list.add(relation(users.get(id), true));
            }
            return okList(page(list, r));
        });
        backend.route("POST", HOST, "/relation/follower", r -> {
            User me = users.get(uidsByToken.get(r.param("token")));
            if (me == null) {
                return fail(ERROR, "登录已失效，请重新登录");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (User fan : users.values()) {
                if (fan.following.contains(me.id)) {
                    list.add(relation(fan, me.following.contains(fan.id)));
                }
            }
            return okList(page(list, r));
        });
        backend.route("POST", HOST, "/user/profile/password/modify", r -> {
            User me = signedIn(r);
            if (me == null) {
                return fail(ERROR, "登录已失效，请重新登录");
            }
            if (me.password == null || !me.password.equals(r.param("old_password"))) {
                return fail(ERROR, "原密码错误");
            }
            me.password = r.param("password");
            return ok(null);
        });
        backend.route("POST", HOST, "/user/profile/tel/bind", r -> {
            User me = signedIn(r);
            if (me == null) {
                return fail(ERROR, "登录已失效，请重新登录");
            }
            return moveTel(me, r.param("tel"), r.param("auth_code"), r.param("password"));
        });
        backend.route("POST", HOST, "/user/profile/tel/modify", r -> {
            User me = signedIn(r);
            if (me == null) {
                return fail(ERROR, "登录已失效，请重新登录");
            }
            return moveTel(me, r.param("tel"), r.param("auth_code"), me.password);
        });
        backend.route("POST", HOST, "/users/{uid}/profile/tel", r -> {
            User user = users.get(parseInt(r.path("uid")));
            if (user == null) {
                return fail(ERROR, "用户不存在");
            }
            return ok(Collections.singletonMap("tel", user.tel));
        });
        backend.route("GET", HOST, "/user/audit/info", r -> {
            User me = sessionUser();
            if (me == null || me.auditStatus == null) {
                return fail(CODE_NO_AUDIT, "未实名认证");
            }
            Map<String, Object> audit = new LinkedHashMap<>();
            audit.put("status", me.auditStatus);
            audit.put("user_id", me.id);
            audit.put("tel", me.tel);
            return okList(java.util.Collections.singletonList(audit));
        });
    }

    /** Binds tel (checked by its "profile" code, free of other users) to the user, with that password. */
    private Object moveTel(User me, String tel, String code, String password) {
        if (idsByTel.containsKey(tel) && idsByTel.get(tel) != me.id) {
            return fail(ERROR, "该手机号已被其他账号绑定");
        }
        if (!useCode(tel, code, "profile")) {
            return fail(ERROR, "验证码错误");
        }
        if (me.tel != null) {
            idsByTel.remove(me.tel);
        }
        me.tel = tel;
        me.password = password;
        idsByTel.put(tel, me.id);
        return ok(null);
    }

    /** The caller of a body with user_id and token, if they match. */
    private User signedIn(FocalBackend.Req r) {
        Integer owner = uidsByToken.get(r.param("token"));
        return owner != null && owner == parseInt(r.param("user_id")) ? users.get(owner) : null;
    }

    /**
     * The signed-in user of this device, for the calls that carry neither token nor user id: the
     * latest sign-in that has not logged out.
     */
    User sessionUser() {
        Integer id = null;
        for (Integer uid : uidsByToken.values()) {
            id = uid;
        }
        return id == null ? null : users.get(id);
    }

    User user(int id) {
        return users.get(id);
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> list, FocalBackend.Req r) {
        int offset = Math.max(0, parseInt(r.param("offset")));
        int limit = r.param("limit") == null ? list.size() : parseInt(r.param("limit"));
        return new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size())));
    }

    private Map<String, Object> relation(User user, boolean followed) {
        Map<String, Object> m = userProfile(user);
        m.put("followed", followed);
        return m;
    }

    // ---- for tests and the other parts of the backend --------------------------------------

    /** The last code sent to this phone (SMS or voice, any purpose), null if none was sent. */
    public String lastCode(String phone) {
        synchronized (backend) {
            return lastCodes.get(phone);
        }
    }

    /** The code waiting for this phone and purpose ("register", "login", "profile" ...). */
    public String lastCode(String phone, String type) {
        synchronized (backend) {
            return codes.get(phone + "/" + type);
        }
    }

    /** Registers an account with a password, as the register screens end up doing; its id. */
    public int addUser(String tel, String password) {
        synchronized (backend) {
            return newUser(tel, password).id;
        }
    }

    /** A sign-in of the user on this device, as the sign-in screens end with; its token. */
    public String signIn(int userId) {
        synchronized (backend) {
            return newToken(users.get(userId));
        }
    }

    /** Whether the token is still signed in. */
    public boolean signedIn(String token) {
        synchronized (backend) {
            return uidsByToken.containsKey(token);
        }
    }

    /** Sets the user's real-name audit status, as the audit review does (1 pending, 2 passed, 3 failed). */
    public void audit(int userId, int status) {
        synchronized (backend) {
            users.get(userId).auditStatus = status;
        }
    }

    /** The user follows the other, as their follow button does. */
    public void follow(int userId, int otherId) {
        synchronized (backend) {
            users.get(userId).following.add(otherId);
        }
    }

    /** Whether the user of this phone signs in with that password. */
    public boolean passwordIs(String tel, String password) {
        synchronized (backend) {
            User user = byTel(tel);
            return user != null && password.equals(user.password);
        }
    }

    /** Whether the user follows the other. */
    public boolean follows(int userId, int otherId) {
        synchronized (backend) {
            return users.get(userId).following.contains(otherId);
        }
    }

    /** What is stored for the user of this phone, by UserDomain's JSON names; null if none. */
    public Map<String, Object> userByTel(String tel) {
        synchronized (backend) {
            User user = byTel(tel);
            return user == null ? null : userDomain(user);
        }
    }

    // ---- the work ----------------------------------------------------------------------------

    private Object sendCode(String tel, String type, String channel) {
        if (tel == null || !tel.matches("1\\d{10}")) {
            return fail(ERROR, "请输入正确的手机号");
        }
        String sendKey = tel + "/" + type + "/" + channel;
        long now = System.currentTimeMillis();
        Long last = sentAt.get(sendKey);
        if (last != null && now - last < RESEND_MILLIS) {
            long wait = (RESEND_MILLIS - (now - last) + 999) / 1000;
            return fail(CODE_WAIT, "请" + wait + "秒后再试");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(tel + "/" + type, code);
        lastCodes.put(tel, code);
        sentAt.put(sendKey, now);
        return ok(null);
    }

    /** Whether the code matches the one waiting for tel under one of the types; it is then used up. */
    private boolean useCode(String tel, String code, String... types) {
        for (String type : types) {
            String waiting = codes.get(tel + "/" + type);
            if (waiting != null && code != null && parseInt(waiting) == parseInt(code)) {
                codes.remove(tel + "/" + type);
                return true;
            }
        }
        return false;
    }

    User byTel(String tel) {
        Integer id = tel == null ? null : idsByTel.get(tel);
        return id == null ? null : users.get(id);
    }

    private User newUser(String tel, String password) {
        User user = new User();
        user.id = nextId++;
        user.tel = tel;
        user.password = password;
        user.nickname = tel != null ? "用户" + tel.substring(Math.max(0, tel.length() - 4)) : "用户" + user.id;
        user.introduction = "";
        users.put(user.id, user);
        if (tel != null) {
            idsByTel.put(tel, user.id);
        }
        return user;
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        uidsByToken.put(token, user.id);
        return token;
    }

    private static Map<String, Object> loginResp(User user, String token, boolean isNew) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", user.id);
        m.put("nickname", user.nickname);
        m.put("tel", user.tel);
        m.put("avatar", user.avatar);
        m.put("sex", user.sex);
        m.put("introduction", user.introduction);
        m.put("token", token);
        m.put("roles", new ArrayList<>());
        m.put("is_new", isNew);
        return m;
    }

    private static Map<String, Object> userDomain(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", user.id);
        m.put("nickname", user.nickname);
        m.put("avatar", user.avatar);
        m.put("sex", user.sex);
        m.put("tel", user.tel);
        m.put("birthday", user.birthday);
        m.put("introduction", user.introduction);
        return m;
    }

    private Map<String, Object> userProfile(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("focaltv_id", user.id);
        m.put("follow_num", user.following.size());
        int fans = 0;
        for (User other : users.values()) {
            fans += other.following.contains(user.id) ? 1 : 0;
        }
        m.put("followed_num", fans);
        m.put("user_id", user.id);
        m.put("nickname", user.nickname);
        m.put("avatar", user.avatar);
        m.put("sex", user.sex);
        m.put("introduction", user.introduction);
        m.put("birthday", user.birthday);
        if (user.birthday != null && user.birthday.matches("\\d{4}-.*")) {
            m.put("age", Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(user.birthday.substring(0, 4)));
        }
        return m;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }
}
