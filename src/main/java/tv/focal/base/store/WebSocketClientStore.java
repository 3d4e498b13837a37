/*
 * Process-wide registry that maps a channel id string to its AppWebSocketClient. It is backed by a
 * LinkedHashMap, so getClients iterates in first-registration order.
 */
package tv.focal.base.store;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;

import tv.focal.base.websocket.AppWebSocketClient;

public class WebSocketClientStore {

    private static final String TAG = WebSocketClientStore.class.getName();

    private static WebSocketClientStore sWebSocketClientStore = new WebSocketClientStore();

    private Map<String, AppWebSocketClient> mClients = new LinkedHashMap<>();

    public static WebSocketClientStore getInstance() {
        return sWebSocketClientStore;
    }

    /**
     * Calls with an empty or null channel id, or a null client, are ignored. Registering the same
     * id again replaces the stored client but keeps that key's original position.
     */
    public void registerClient(String channelId, AppWebSocketClient client) {
        if (TextUtils.isEmpty(channelId) || client == null) {
            return;
        }

        mClients.put(channelId, client);
    }

    public void unregisterClient(String channelId) {
        // Returns early on an empty id or an empty map; removing an unknown id is a no-op.
        if (TextUtils.isEmpty(channelId) || mClients.size() <= 0) {
            return;
        }

        mClients.remove(channelId);
    }

    /**
     * Returns null when no client is registered for the id. The AppWebSocketClient is returned
     * through its WebSocketClient supertype.
     */
    public WebSocketClient getClient(String channelId) {
        return mClients.get(channelId);
    }

    /**
     * Returns the live backing map, so changes made through it alter the registry itself.
     */
    public Map<String, AppWebSocketClient> getClients() {
        return mClients;
    }
}
