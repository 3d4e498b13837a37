/*
 * Gson model holding one device channel number, read from "channel_number" and kept as a String.
 */
package tv.focal.base.domain.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDeviceInfo implements Serializable {

    @Expose
    @SerializedName("channel_number")
    private String channelNumber;

    public String getChannelNumber() {
        return channelNumber;
    }
}
