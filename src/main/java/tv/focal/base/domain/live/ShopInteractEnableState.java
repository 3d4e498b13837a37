/*
 * Read-only view of the enable_hd and msg_play_times keys that InteractInfo also parses, holding
 * the play count as an int, with no setters.
 */
package tv.focal.base.domain.live;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopInteractEnableState implements Serializable{

    @SerializedName("enable_hd")
    @Expose
    private boolean enableHd;

    @SerializedName("msg_play_times")
    @Expose
    private int msgPlayTimes;

    public boolean isInteractEnabled() {
        return enableHd;
    }

    public int getMsgPlayTimes() {
        return msgPlayTimes;
    }
}
