/*
 * Mutable pair of interaction settings parsed from JSON, with setters so callers can change them
 * after parsing.
 */
package tv.focal.base.domain.live;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InteractInfo implements Serializable {

    /**
     * Reads enable_hd, the same key ShopInteractEnableState reads; a missing key leaves false.
     */
    @SerializedName("enable_hd")
    @Expose
    private boolean interactEnable;
    /**
     * msg_play_times lands in a long here, while ShopInteractEnableState keeps it as an int.
     */
    @SerializedName("msg_play_times")
    @Expose
    private long messagePlayTimes;


    public boolean isInteractEnable() {
        return interactEnable;
    }

    public void setInteractEnable(boolean interactEnable) {
        this.interactEnable = interactEnable;
    }


    public long getMessagePlayTimes() {
        return messagePlayTimes;
    }

    public void setMessagePlayTimes(long messagePlayTimes) {
        this.messagePlayTimes = messagePlayTimes;
    }
}
