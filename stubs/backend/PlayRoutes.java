/*
 * Part of the backend stand-in (see FocalBackend): what each channel plays now, and the
 * play-control socket (java-websocket's server) that the channel home listens on: the app asks
 * LiveAPI for the socket's address, enters a channel's room (msg_type 601) and leaves it (604);
 * a change of play is stored and sent to everyone in that channel's room as the message type
 * that the app's socket handler takes (701 regular, 704 ad, 705 live, 706 serial).
 */
package backend;

import static backend.FocalBackend.GSON;
import static backend.FocalBackend.fail;
import static backend.FocalBackend.ok;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class PlayRoutes {
    static final String PLAY = "play.api.backend.example";
    static final String LIVE = "live.api.backend.example";
    private static final Map<String, Integer> MESSAGE_TYPES = new HashMap<>();
    static {
        MESSAGE_TYPES.put("regular", 701);
        MESSAGE_TYPES.put("AD", 704);
        MESSAGE_TYPES.put("live", 705);
        MESSAGE_TYPES.put("serial", 706);
    }

    /** What each channel plays now (the fields of tv.focal.base.domain.socket.PlayCtrlData). */
    private final Map<Long, Map<String, Object>> plays = new ConcurrentHashMap<>();
    /** The rooms ("channel_play_<id>") each socket has entered. */
    private final Map<WebSocket, Set<String>> rooms = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final WebSocketServer socket;

    PlayRoutes(FocalBackend backend) {
        socket = new WebSocketServer(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                rooms.put(conn, ConcurrentHashMap.newKeySet());
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                rooms.remove(conn);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                Map<?, ?> msg = GSON.fromJson(message, Map.class);
                String room = String.valueOf(((Map<?, ?>) msg.get("data")).get("room_id"));
                int type = ((Number) msg.get("msg_type")).intValue();
                if (type == 601) {
                    rooms.get(conn).add(room);
                } else if (type == 604) {
                    rooms.get(conn).remove(room);
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        socket.setReuseAddr(true);
        socket.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        backend.route("GET", LIVE, "/room/{room_id}/wsurl", r -> {
            Map<String, Object> ws = new LinkedHashMap<>();
            ws.put("room_id", r.path("room_id"));
            ws.put("ws_url", "ws://" + socket.getAddress().getAddress().getHostAddress() + ":" + socket.getPort());
            return ok(ws);
        });
        backend.route("GET", PLAY, "/play/channels/{channel_id}/current/content", r -> {
            Map<String, Object> play = plays.get(Long.parseLong(r.path("channel_id")));
            return play == null ? fail(FocalBackend.ERROR, "nothing plays") : ok(play);
        });
    }

    /** The channel now plays this (as its director would set it); who watches it is told at once. */
    public void play(long channelId, String playType, String url) {
        play(channelId, playType, url, null, 0);
    }

    /** The same, from a source ("4": a shop's live sale, ChannelRoutes.addShopContent) and its content. */
    public void play(long channelId, String playType, String url, String source, long contentId) {
        Map<String, Object> play = new LinkedHashMap<>();
        play.put("channel_id", channelId);
        play.put("play_type", playType);
        play.put("play_status", "playing");
        play.put("url", url);
        play.put("source", source);
        play.put("content_id", contentId);
        play(play);
    }

    private void play(Map<String, Object> play) {
        long channelId = (Long) play.get("channel_id");
        String playType = (String) play.get("play_type");
        plays.put(channelId, play);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("msg_type", MESSAGE_TYPES.get(playType));
        message.put("ts", System.currentTimeMillis());
        message.put("data", play);
        String text = GSON.toJson(message);
        rooms.forEach((conn, in) -> {
            if (in.contains("channel_play_" + channelId)) {
                conn.send(text);
            }
        });
    }

    /** How many sockets are in the channel's room. */
    public int watching(long channelId) {
        return (int) rooms.values().stream().filter(in -> in.contains("channel_play_" + channelId)).count();
    }

    void stop() {
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
