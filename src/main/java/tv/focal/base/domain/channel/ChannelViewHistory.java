/*
 * One watch record, built in code and serialised with Gson to report what was watched.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One watched channel and when it was watched, in milliseconds.
 */
public class ChannelViewHistory implements Serializable {

    @Expose
    @SerializedName("channel_id")
    private long channelId;

    @Expose
    @SerializedName("view_time")
    private long viewTime;

    public ChannelViewHistory(long channelId, long viewTime) {
        this.channelId = channelId;
        // For example, passing System.currentTimeMillis() records the moment of the call.
        this.viewTime = viewTime;
    }
}
