/*
 * Tracks a channel's online user count, filled from JSON and then adjusted locally by signed
 * deltas.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelStatus implements Serializable{

    @Expose
    @SerializedName("online_users")
    private int onlineUsers = 0;

    public int getOnlineUsers() {
        return onlineUsers;
    }

    /**
     * A negative diff lowers the count, so 5 with diff -2 gives 3.
     */
    public void updateOnlineUsers(int diff) {
        this.onlineUsers += diff;
    }
}
