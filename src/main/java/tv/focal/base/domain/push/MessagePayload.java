/*
 * Gson model of a push-message envelope: an integer msg_type, two time fields kept as raw strings,
 * and a nested Data object with the message content. There are no setters or constructors, so
 * every field gets its value from Gson or Java deserialization. A caller reads getMsgType and then
 * reads the fields of getData that apply to that type.
 */
package tv.focal.base.domain.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessagePayload implements Serializable {

    @Expose
    @SerializedName("data")
    private Data data;

    @Expose
    @SerializedName("msg_type")
    private int msgType;

    @Expose
    @SerializedName("time")
    private String time;

    /**
     * Kept as a String, while WebSocketMessage reads the same "ts" key as a long; getTimestamp
     * returns it unparsed.
     */
    @Expose
    @SerializedName("ts")
    private String ts;

    /**
     * @return 服务器返回过来的时间戳
     */
    public String getTimestamp() {
        return ts;
    }

    public String getTime() {
        return time;
    }

    public int getMsgType() {
        return msgType;
    }

    public Data getData() {
        return data;
    }

    /**
     * Content of the push. Numeric ids default to 0 and strings to null when the JSON leaves them
     * out, so a 0 id cannot be told apart from a missing one.
     */
    public static class Data implements Serializable {

        @Expose
        @SerializedName("body")
        private String body;

        @Expose
        @SerializedName("channel_id")
        private int channelId;

        @Expose
        @SerializedName("content_id")
        private int contentId;

        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("user_id")
        private int userId;

        @Expose
        @SerializedName("withdraw_id")
        private String withdrawId;

        public int getChannelId() {
            return channelId;
        }

        public int getContentId() {
            return contentId;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public int getUserId() {
            return userId;
        }

        public String getWithdrawId() {
            return withdrawId;
        }
    }
}
