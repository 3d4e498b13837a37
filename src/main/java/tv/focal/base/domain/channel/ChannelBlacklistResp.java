/*
 * Carries the single is_blacklist flag of a response, read-only and false when the key is absent.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelBlacklistResp {

    @SerializedName("is_blacklist")
    @Expose
    private boolean blacklist;

    public boolean isBlacklist() {
        return blacklist;
    }

}
