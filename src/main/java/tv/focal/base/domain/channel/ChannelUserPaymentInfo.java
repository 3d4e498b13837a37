/*
 * Describes the current user's payment status and role in a channel, with the channel's payment
 * settings nested as ChannelPaymentInfo, all read from JSON by Gson.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelUserPaymentInfo implements Serializable {

    /**
     * Role codes that getRole is compared against; this class itself checks only REGULAR_USER.
     */
    public static final int CHANNEL_OWNER = 1;
    public static final int CHANNEL_PARTNER = 2;
    public static final int SHARE_HOLDER = 3;
    public static final int REGULAR_USER = 5;

    @Expose
    @SerializedName("is_paid")
    private boolean isPaid;

    @Expose
    @SerializedName("role")
    private int role;

    @Expose
    @SerializedName("channel_payment")
    private ChannelPaymentInfo channelPaymentInfo;

    public boolean isPaid() {
        return isPaid;
    }

    public int getRole() {
        return role;
    }

    public ChannelPaymentInfo getChannelPaymentInfo() {
        return channelPaymentInfo;
    }

    // True for a regular user who has not paid
    public boolean isUnpaidRegularUser() {
        // With role 5 and isPaid false the result is true; role 1 while unpaid, or role 5 while
        // paid, gives false.
        return !isPaid() && getRole() == REGULAR_USER;
    }
}
