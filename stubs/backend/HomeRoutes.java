/*
 * Part of the backend stand-in (see FocalBackend): the calls of the channel home and its first-run
 * screens: channels looked up by number or id, who watches them (entering and leaving reported,
 * counted in the channel's status, listed with their profiles, asked whether one still watches;
 * a channel entered goes first in the user's viewing history, ProfileRoutes'),
 * bullet comments (kept, and passed on to the channel's chat room as their sender's),
 * its director (the channel's owner), a device bound to a channel (and read back; the channel then
 * first in the signed-in user's history) and to its signed-in user, and
 * the beta invitation (whether this version needs an invite code, applying one, the link that
 * leads to one).
 */
package backend;

import static backend.FocalBackend.ERROR;
import static backend.FocalBackend.fail;
import static backend.FocalBackend.ok;
import static backend.FocalBackend.okList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeRoutes {
    static final String CHANNELS = "tv-api.example";
    static final String USERS = "user.api.sample-host.example";
    static final String INVITE = "invite-api.example";
    /** Binding a device to a channel that has stopped playing. */
    public static final int CODE_CHANNEL_DISABLED = 130;

    private final FocalBackend backend;
    /** Channels by id, each as the fields of tv.focal.base.domain.channel.Channel: ChannelRoutes' own. */
    private final Map<Long, Map<String, Object>> channels;
    /** Who watches each channel (audience ids by channel id). */
    private final Map<Long, Set<String>> audiences = new HashMap<>();
    /** Channel number by device id. */
    private final Map<String, String> devices = new HashMap<>();
    /** The user signed in on each device, by device id. */
    private final Map<String, String> deviceUsers = new HashMap<>();
    /** Invite codes not yet used, and the devices that joined the beta. */
    private final Set<String> inviteCodes = new HashSet<>();
    private final Set<String> betaDevices = new HashSet<>();
    private boolean inviteNeeded;
    /** The bullet comments sent to each channel, in order. */
    private final Map<Long, List<String>> barrages = new HashMap<>();

    HomeRoutes(FocalBackend backend) {
        this.backend = backend;
        this.channels = backend.channels.channels;
        backend.route("POST", CHANNELS, "/channel/detail_by_number", r -> okList(listOf(byNumber(r.param("channel_number")))));
        backend.route("POST", CHANNELS, "/channel/report_audience", r -> {
            Set<String> watching = audiences.computeIfAbsent(Long.parseLong(r.param("channel_id")), id -> new HashSet<>());
            if ("1".equals(r.param("action"))) {
                watching.add(r.param("audience_id"));
                backend.profile.watch(Integer.parseInt(r.param("audience_id")), Long.parseLong(r.param("channel_id")));
            } else {
                watching.remove(r.param("audience_id"));
            }
            return okList(new ArrayList<>());
        });
        backend.route("GET", CHANNELS, "/channels/{id}/status", r -> {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("online_users", audiences.getOrDefault(Long.parseLong(r.path("id")), new HashSet<>()).size());
            return ok(status);
        });
        backend.route("POST", USERS, "/user/device/bind", r -> {
            Map<String, Object> c = byNumber(r.param("channel_number"));
            if (c == null) {
                return fail(ERROR, "no such channel");
            }
            if (!Boolean.TRUE.equals(c.get("enable_channel"))) {
                return fail(CODE_CHANNEL_DISABLED, "channel stopped");
            }
            devices.put(r.param("device_id"), r.param("channel_number"));
            UserRoutes.User me = backend.users.sessionUser();
            if (me != null) {
                backend.profile.watch(me.id, ((Number) c.get("id")).longValue());
            }
            return okList(new ArrayList<>());
        });
        backend.route("POST", USERS, "/user/device/bind_user", r -> {
            deviceUsers.put(r.param("device_id"), r.param("user_id"));
            return okList(new ArrayList<>());
        });
        backend.route("POST", USERS, "/user/device/info", r -> {
            Map<String, Object> info = null;
            if (devices.containsKey(r.param("device_id"))) {
                info = new HashMap<>();
                info.put("channel_number", devices.get(r.param("device_id")));
            }
            return okList(listOf(info));
        });
        backend.route("POST", CHANNELS, "/barrage/send_from_app", r -> {
            com.google.gson.JsonObject barrage = r.body.getAsJsonObject("barrage");
            UserRoutes.User me = backend.users.sessionUser();
            sendBarrage(Long.parseLong(r.param("channel_id")), me == null ? 0 : me.id, barrage.get("text").getAsString(),
                    barrage.get("pointX").getAsInt(), barrage.get("pointY").getAsInt());
            return okList(new ArrayList<>());
        });
        routeInvitation(backend);
        routeViewers(backend);
    }

    private void routeInvitation(FocalBackend backend) {
        backend.route("GET", INVITE, "/invitation/check/need", r -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("need_invite", inviteNeeded && !betaDevices.contains(r.param("deviceId")));
            info.put("platform", r.param("platform"));
            info.put("version", r.param("version"));
            return ok(info);
        });
        backend.route("POST", INVITE, "/invitation/register/device", r -> {
            if (!inviteCodes.remove(r.param("invite_code"))) {
                return fail(ERROR, "邀请码无效");
            }
            betaDevices.add(r.param("device_id"));
            return ok(null);
        });
        backend.route("GET", INVITE, "/invitation/switcher/get", r -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("invite_link", backend.url() + "/files/invite-" + r.param("platform") + ".png");
            info.put("platform", r.param("platform"));
            info.put("version", r.param("version"));
            return ok(info);
        });
    }

    /** The channel's viewers (the users who watch it), whether one of them still does, and its director. */
    private void routeViewers(FocalBackend backend) {
        backend.route("POST", CHANNELS, "/channel/audience", r -> {
            List<Object> viewers = new ArrayList<>();
            for (String id : audiences.getOrDefault(Long.parseLong(r.param("channel_id")), new HashSet<>())) {
                UserRoutes.User user = backend.users.user(Integer.parseInt(id));
                Map<String, Object> viewer = new LinkedHashMap<>();
                viewer.put("id", Integer.parseInt(id));
                if (user != null) {
                    viewer.put("nickname", user.nickname);
                    viewer.put("avatar", user.avatar);
                    viewer.put("introduction", user.introduction);
                    viewer.put("sex", user.sex);
                    viewer.put("birthday", user.birthday);
                }
                viewers.add(viewer);
            }
            return okList(viewers);
        });
        // 1: watches this channel, 0: watches another one now, 2: watches none
        backend.route("POST", CHANNELS, "/channel/is_watching", r -> {
            String viewer = r.param("audience_id");
            int status = audiences.getOrDefault(Long.parseLong(r.param("channel_id")), new HashSet<>()).contains(viewer) ? 1 : 2;
            for (Set<String> watching : audiences.values()) {
                status = status == 2 && watching.contains(viewer) ? 0 : status;
            }
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("status", status);
            return okList(listOf(state));
        });
        backend.route("GET", CHANNELS, "/channels/{id}/directing", r -> {
            Map<String, Object> c = channels.get(Long.parseLong(r.path("id")));
            UserRoutes.User owner = c == null ? null : backend.users.user(((Number) c.get("owner_id")).intValue());
            if (owner == null) {
                return fail(ERROR, "no director");
            }
            Map<String, Object> director = new LinkedHashMap<>();
            director.put("user_id", owner.id);
            director.put("avatar", owner.avatar);
            director.put("name", owner.nickname);
            return ok(java.util.Collections.singletonMap("directors", listOf(director)));
        });
    }

    /** The one item, or none for null. */
    private static List<Object> listOf(Object item) {
        List<Object> list = new ArrayList<>();
        if (item != null) {
            list.add(item);
        }
        return list;
    }

    private Map<String, Object> byNumber(String number) {
        for (Map<String, Object> c : channels.values()) {
            if (c.get("channel_number").equals(number)) {
                return c;
            }
        }
        return null;
    }

    // ---- what tests put in -------------------------------------------------------------------

    /** That user directs the channel (as its owner). */
    public void setDirector(long channelId, int userId) {
        channels.get(channelId).put("owner_id", userId);
    }

    /** A playing channel that allows bullet comments; its chat room is "room-<id>". */
    public long addChannel(String number, String name) {
        long id = backend.channels.addChannel(name, 0, 0, 0, "");
        Map<String, Object> c = channels.get(id);
        c.put("channel_number", number);
        c.put("chatroom_id", "room-" + id);
        return id;
    }

    /**
     * A user's bullet comment (at a point, in percent of the screen): kept, and passed on to the
     * channel's chat room as the user's, for the others who watch it.
     */
    public void sendBarrage(long channelId, int userId, String text, int pointX, int pointY) {
        synchronized (backend) {
            barrages.computeIfAbsent(channelId, id -> new ArrayList<>()).add(text);
            UserRoutes.User user = backend.users.user(userId);
            Object room = channels.get(channelId).get("chatroom_id");
            if (user == null || room == null) {
                return;
            }
            com.google.gson.JsonObject content = new com.google.gson.JsonObject();
            content.addProperty("pointX", pointX);
            content.addProperty("pointY", pointY);
            content.addProperty("text", text);
            content.addProperty("action", 0);
            content.addProperty("user_id", userId);
            content.addProperty("nickname", user.nickname);
            content.addProperty("avatar", user.avatar);
            com.google.gson.JsonObject json = new com.google.gson.JsonObject();
            json.add("content", content);
            json.addProperty("cmd", 3);
            json.addProperty("sender", String.valueOf(userId));
            json.addProperty("receiver", (String) room);
            json.addProperty("timestamp", System.currentTimeMillis());
            InteractRoutes.sendToRoom(String.valueOf(userId), (String) room, json.toString());
        }
    }

    /** That user watches the channel now. */
    public void addAudience(long channelId, int userId) {
        audiences.computeIfAbsent(channelId, id -> new HashSet<>()).add(String.valueOf(userId));
    }

    /** The bullet comments sent to the channel, in order. */
    public List<String> barrages(long channelId) {
        return barrages.getOrDefault(channelId, new ArrayList<>());
    }

    public void stopChannel(long id) {
        channels.get(id).put("enable_channel", false);
    }

    /** From now on this version needs an invite code, and the code is one that works once. */
    public void needInvite(String code) {
        inviteNeeded = true;
        inviteCodes.add(code);
    }
}
