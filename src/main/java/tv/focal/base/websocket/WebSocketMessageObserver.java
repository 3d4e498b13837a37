/*
 * Callbacks for play-control events, one per server message type. AppWebSocketMessageHandler calls
 * them on the main looper, in registration order, only for the channel last entered.
 */
package tv.focal.base.websocket;

import tv.focal.base.domain.socket.PlayCtrlData;

public interface WebSocketMessageObserver {

    void onNoContent(PlayCtrlData data);

    void onRegularPlaying(PlayCtrlData data);

    void onContentPause(PlayCtrlData data);

    void onContentResume(PlayCtrlData data);

    void onContentSeek(PlayCtrlData data);

    void onAdvPlaying(PlayCtrlData data);

    void onLivePlaying(PlayCtrlData data);

    void onSerialPlaying(PlayCtrlData data);
}
