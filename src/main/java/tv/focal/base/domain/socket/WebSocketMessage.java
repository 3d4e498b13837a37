/*
 * Gson model of a socket frame: an integer message type, a PlayCtrlData payload under "data", and
 * the server time as a string and as a numeric timestamp. It has no setters and is filled only by
 * deserialization.
 */
package tv.focal.base.domain.socket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebSocketMessage implements Serializable {

    @Expose
    @SerializedName("msg_type")
    private int messageType;

    @Expose
    @SerializedName("data")
    private PlayCtrlData playCtrlData;

    @Expose
    @SerializedName("time")
    private String time;

    /**
     * Parsed as a long. A non-numeric "ts" value makes Gson parsing fail, whereas MessagePayload
     * keeps the same key as a String.
     */
    @Expose
    @SerializedName("ts")
    private long timestamp;

    /**
     * @return 服务器返回过来的时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getTime() {
        return time;
    }

    public int getMessageType() {
        return messageType;
    }

    public PlayCtrlData getPlayCtrlData() {
        return playCtrlData;
    }
}
