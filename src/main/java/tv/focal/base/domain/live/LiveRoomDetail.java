/*
 * Playback URL, live flag and viewer count for one room, read from JSON.
 */
package tv.focal.base.domain.live;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveRoomDetail implements Serializable {

    @SerializedName("live_url")
    @Expose
    private String liveUrl;

    @SerializedName("is_live")
    @Expose
    private int isLive;

    @SerializedName("online_users_count")
    @Expose
    private int onlinUsersCount;


    public String getLiveUrl() {
        return liveUrl;
    }

    /**
     * Any non-zero is_live counts as live, e.g. 1 or 2 both return true, and 0 returns false.
     */
    public boolean isLive() {
        return isLive != 0;
    }

    public int getOnlinUsersCount() {
        return onlinUsersCount;
    }

}
