/*
 * Extends Channel with a channel_id fallback id, a type code and an online-user count; type is
 * compared against two constants to tell regular from live channels.
 */
package tv.focal.base.domain.live;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tv.focal.base.domain.channel.Channel;

public class TVChannel extends Channel {

    public static final int TV_CHANNEL_REGULAR = 1;
    public static final int TV_CHANNEL_LIVE = 2;

    @SerializedName("channel_id")
    @Expose
    private long channelId;

    @SerializedName("type")
    @Expose
    private int type;

    @SerializedName("online_users")
    @Expose
    private int onlineUsers;

    @Override
    public long getId() {
        // Falls back when the inherited id is 0: with super id 0 and channel_id 42 this returns
        // 42, while super id 7 returns 7.
        return super.getId() == 0 ? getChannelId() : super.getId();
    }

    public long getChannelId() {
        return channelId;
    }

    public int getType() {
        return type;
    }

    public int getOnlineUsers() {
        return onlineUsers;
    }

    public boolean isRegularChannel() {
        return type == TV_CHANNEL_REGULAR;
    }

    public boolean isLiveChannel() {
        return type == TV_CHANNEL_LIVE;
    }

}
