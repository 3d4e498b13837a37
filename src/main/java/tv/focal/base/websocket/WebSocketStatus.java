/*
 * Three connection states: succeeded, failed, and still connecting.
 */
package tv.focal.base.websocket;

public enum WebSocketStatus {
    /**
     * 连接成功
     */
    CONNECT_SUCCESS,
    /**
     * 连接失败
     */
    CONNECT_FAIL,
    /**
     * 连接中
     */
    CONNECTING
}
