/*
 * One host's live-room summary parsed from JSON: room, host id, title, images, start time and
 * viewer count, with the raw live flag turned into a boolean.
 */
package tv.focal.base.domain.live;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveEmcee implements Serializable {

    @SerializedName("room_id")
    @Expose
    private String roomId;
    @SerializedName("emcee_id")
    @Expose
    private int emceeId;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Kept as the raw integer from is_live; isLive() below turns it into a boolean.
     */
    @SerializedName("is_live")
    @Expose
    private int isLive;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("cover")
    @Expose
    private String cover;
    @SerializedName("start_time")
    @Expose
    private long startTime;
    @SerializedName("online_users_count")
    @Expose
    private int onlineUsersCount;

    public String getRoomId() {
        return roomId;
    }

    public int getEmceeId() {
        return emceeId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Strict equality with 1, so 2 or -1 read as not live here, whereas LiveRoomDetail.isLive()
     * treats any non-zero value as live.
     */
    public boolean isLive() {
        return isLive == 1;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getOnlineUsersCount() {
        return onlineUsersCount;
    }

}
