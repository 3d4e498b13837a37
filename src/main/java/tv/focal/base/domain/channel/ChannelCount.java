/*
 * Holds the total number of channels, read by Gson from the total_channel key and exposed
 * read-only.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 频道数目统计
 */
public class ChannelCount implements Serializable{

    @SerializedName("total_channel")
    @Expose
    private int totalChannel;

    public int getTotalChannel() {
        return totalChannel;
    }

}
