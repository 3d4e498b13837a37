/*
 * Wraps the Java-WebSocket client for the app. initialize() builds the AppWebSocketMessageHandler
 * and registers this client in WebSocketClientStore. It must run before any server callback, since
 * onMessage, onClose and onError all use that handler. Incoming text is parsed from JSON into a
 * WebSocketMessage and passed to the handler, which later calls the observers kept here. Room
 * enter and exit requests and every reconnect also go through the handler.
 */
package tv.focal.base.websocket;

import com.orhanobut.logger.Logger;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

import tv.focal.base.domain.socket.WebSocketMessage;
import tv.focal.base.store.WebSocketClientStore;
import tv.focal.base.util.GsonUtils;

public class AppWebSocketClient extends WebSocketClient {

    public final static String TAG = AppWebSocketClient.class.getName();

    /**
     * Iterated in insertion order by the handler's dispatch methods. Adding the same observer
     * twice keeps one entry, and null is never added.
     */
    private Set<WebSocketMessageObserver> mObservers = new LinkedHashSet<>();
    private AppWebSocketMessageHandler mMessageHandler;

    public AppWebSocketClient(URI serverURI) {
        super(serverURI);
    }

    public AppWebSocketClient(URI serverUri, Map<String, String> httpHeaders) {
        super(serverUri, httpHeaders);
    }

    public AppWebSocketClient(URI serverUri, Draft protocolDraft) {
        super(serverUri, protocolDraft);
    }

    public AppWebSocketClient(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders) {
        super(serverUri, protocolDraft, httpHeaders);
    }

    public AppWebSocketClient(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, protocolDraft, httpHeaders, connectTimeout);
    }

    public void initialize() {
        this.mMessageHandler = new AppWebSocketMessageHandler(this);
        WebSocketClientStore.getInstance().registerClient(TAG, this);
    }

    public void addMessageObserver(WebSocketMessageObserver observer) {
        if (observer != null) {
            mObservers.add(observer);
        }
    }

    public void removeMessageObserver(WebSocketMessageObserver observer) {
        if (observer != null) {
            mObservers.remove(observer);
        }
    }

    public Set<WebSocketMessageObserver> getObservers() {
        return mObservers;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Logger.d(TAG + " onOpen");
    }

    @Override
    public void onMessage(String message) {
        Logger.d(TAG + " onMessage: " + message);
        // The handler only queues the parsed message, so observers are called later on the main
        // thread, not on the socket thread that runs this method.
        WebSocketMessage wsMessage = GsonUtils.parse2Obj(message, WebSocketMessage.class);
        mMessageHandler.handleSocketMessage(wsMessage);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Logger.d(TAG + " code: " + code + " onClose: " + reason + " remote: " + remote);
        // 1006 is the WebSocket code for an abnormal close with no close frame, such as a dropped
        // link. A normal close or a server-requested close does not reconnect.
        if (1006 == code) {
            mMessageHandler.reconnect();
        }
    }

    @Override
    public void onError(Exception ex) {
        Logger.d(TAG + " onError: " + ex.toString());
        // Every error requests a reconnect; the handler throttles bursts of these requests to
        // about one per second.
        mMessageHandler.reconnect();
    }

    public void enterRoom(long channelId) {
        mMessageHandler.enterRoom(channelId);
    }

    /**
     * 退出房间
     */
    public void exitRoom(long channelId) {
        mMessageHandler.exitRoom(channelId);
    }

}
