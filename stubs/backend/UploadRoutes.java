/*
 * Part of the backend stand-in (see FocalBackend): videos that users submit and upload to
 * channels, for the submit, publish, album and record screens. The channels and the uploaded
 * contents are those of ProfileRoutes (my uploaded videos); a channel takes submissions when it
 * is enabled and allows uploads from others. Calls that name no user count for the latest
 * sign-in (UserRoutes.sessionUser).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.FocalBackend.ERROR;
import static backend.FocalBackend.fail;
import static backend.FocalBackend.ok;
import static backend.FocalBackend.okList;

/**
 * Stores each upload as a ProfileRoutes content with its url added, and groups the session user's
 * contents by channel for the listing calls. A submission is accepted only when the channel has
 * both its enable and allow-other-upload flags set to true, and here only openForSubmissions sets
 * them. In this stub create_from_app takes the owner from the request, while the contribute calls
 * use the session user. The current-album call answers with null data for every channel. Tests
 * remove content with takeDown and check what is stored with stored and titlesIn.
 */
public class UploadRoutes {
    static final String PLAY = "play.api.backend.example";

    private final FocalBackend backend;

    UploadRoutes(FocalBackend backend) {
        this.backend = backend;
        String tv = ProfileRoutes.TV;
        // my submissions, by channel
        backend.route("GET", tv, "/content/my_contents", r -> {
            Map<Object, Map<String, Object>> byChannel = new LinkedHashMap<>();
            for (Map<String, Object> content : mine()) {
                contentsOf(byChannel.computeIfAbsent(content.get("channel_id"), id -> channelContents((Long) id))).add(content);
            }
            return ok(slice(new ArrayList<>(byChannel.values()), r));
        });
        backend.route("GET", tv, "/content/channel/{channel_id}/my_contents", r -> {
            long channelId = Long.parseLong(r.path("channel_id"));
            if (!backend.channels.channels.containsKey(channelId)) {
                return fail(ERROR, "频道不存在");
            }
            Map<String, Object> result = channelContents(channelId);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> content : mine()) {
                if (content.get("channel_id").equals(channelId)) {
                    list.add(content);
                }
            }
            result.put("contents", slice(list, r));
            return ok(result);
        });
        backend.route("POST", tv, "/content/create_from_app", r -> {
            String error = submittable(r.param("channel_id"));
            if (error != null) {
                return fail(ERROR, error);
            }
            Map<String, Object> content = add(Integer.parseInt(r.param("owner_id")), Long.parseLong(r.param("channel_id")),
                    r.param("title"), r.param("url"));
            List<Object> result = new ArrayList<>();
            result.add(content);
            return okList(result);
        });
        backend.route("POST", tv, "/content/remove", r -> {
            synchronized (backend) {
                Iterator<Map<String, Object>> it = backend.profile.contents.iterator();
                while (it.hasNext()) {
                    Map<String, Object> content = it.next();
                    if (String.valueOf(content.get("id")).equals(r.param("id"))
                            && String.valueOf(content.get("user_id")).equals(r.param("user_id"))) {
                        it.remove();
                        return ok(null);
                    }
                }
            }
            return fail(ERROR, "视频不存在");
        });
        backend.route("POST", tv, "/content/regular/user/contribute", this::contribute);
        backend.route("POST", tv, "/content/serial/user/contribute", this::contribute);
        // no channel here plays an album
        backend.route("GET", PLAY, "/play/channels/{channel_id}/current/album", r -> ok(null));
    }

    // ---- for tests -------------------------------------------------------------------------------

    /** The channel's owner enables it and lets others upload to it. */
    public void openForSubmissions(long channelId) {
        synchronized (backend) {
            Map<String, Object> channel = backend.channels.channels.get(channelId);
            channel.put("enable_channel", true);
            channel.put("allow_other_upload", true);
        }
    }

    /** Whether the uploaded content is still stored. */
    public boolean stored(long contentId) {
        synchronized (backend) {
            for (Map<String, Object> content : backend.profile.contents) {
                if (content.get("id").equals(contentId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The titles of the contents uploaded to the channel, oldest first. */
    public List<String> titlesIn(long channelId) {
        synchronized (backend) {
            List<String> titles = new ArrayList<>();
            for (Map<String, Object> content : backend.profile.contents) {
                if (content.get("channel_id").equals(channelId)) {
                    titles.add(String.valueOf(content.get("title")));
                }
            }
            return titles;
        }
    }

    /** The content is taken down elsewhere (another device, the channel's owner). */
    public void takeDown(long contentId) {
        synchronized (backend) {
            backend.profile.contents.removeIf(content -> content.get("id").equals(contentId));
        }
    }

    // ---- the work --------------------------------------------------------------------------------

    private Object contribute(FocalBackend.Req r) {
        String error = submittable(r.param("channel_id"));
        UserRoutes.User me = backend.users.sessionUser();
        if (error != null || me == null) {
            return fail(ERROR, error != null ? error : "请先登录");
        }
        for (JsonElement e : r.body.getAsJsonArray("contents")) {
            JsonObject c = e.getAsJsonObject();
            // a serial video is titled by its album, and may have none
            String title = c.has("title") ? c.get("title").getAsString() : r.param("album_name") != null ? r.param("album_name") : "";
            add(me.id, Long.parseLong(r.param("channel_id")), title, c.get("url").getAsString());
        }
        return ok(null);
    }

    private String submittable(String channelId) {
        Map<String, Object> channel = channelId == null ? null : backend.channels.channels.get(Long.parseLong(channelId));
        if (channel == null) {
            return "频道不存在";
        }
        return Boolean.TRUE.equals(channel.get("enable_channel")) && Boolean.TRUE.equals(channel.get("allow_other_upload"))
                ? null : "该频道不允许投稿";
    }

    private Map<String, Object> add(int userId, long channelId, String title, String url) {
        synchronized (backend) {
            backend.profile.addContent(userId, channelId, title, 1);
            Map<String, Object> content = backend.profile.contents.get(backend.profile.contents.size() - 1);
            content.put("url", url);
            return content;
        }
    }

    private List<Map<String, Object>> mine() {
        UserRoutes.User me = backend.users.sessionUser();
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (backend) {
            for (Map<String, Object> content : backend.profile.contents) {
                if (me != null && content.get("user_id").equals(me.id)) {
                    list.add(content);
                }
            }
        }
        return list;
    }

    private Map<String, Object> channelContents(long channelId) {
        Map<String, Object> channel = backend.channels.channels.get(channelId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("channel_id", channelId);
        m.put("channel_name", channel == null ? "" : channel.get("name"));
        m.put("channel_icon", channel == null ? "" : channel.get("icon"));
        m.put("contents", new ArrayList<Map<String, Object>>());
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> contentsOf(Map<String, Object> channelContents) {
        return (List<Map<String, Object>>) channelContents.get("contents");
    }

    private static <T> List<T> slice(List<T> list, FocalBackend.Req r) {
        int offset = r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset"));
        int limit = r.param("limit") == null ? list.size() : Integer.parseInt(r.param("limit"));
        int from = Math.min(Math.max(0, offset), list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + Math.max(0, limit), list.size())));
    }
}
