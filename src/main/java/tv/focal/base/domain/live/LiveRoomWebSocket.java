/*
 * Connection details for a room's web socket, parsed from JSON: user id, room id, partner string
 * and the socket URL, all read-only.
 */
package tv.focal.base.domain.live;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveRoomWebSocket implements Serializable{

    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("room_id")
    @Expose
    private String roomId;
    @SerializedName("partner")
    @Expose
    private String partner;
    /**
     * Read from ws_url and null if that key is absent, so check it before connecting.
     */
    @SerializedName("ws_url")
    @Expose
    private String webSocketUrl;

    public int getUserId() {
        return userId;
    }

    public String getPartner() {
        return partner;
    }

    public String getWebSocketUrl() {
        return webSocketUrl;
    }

    public String getRoomId() {
        return roomId;
    }
}
