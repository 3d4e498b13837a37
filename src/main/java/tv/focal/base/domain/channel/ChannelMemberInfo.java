/*
 * Holds a channel's partners and contributors as two lists of Partner read by Gson; either list is
 * null when its key is missing from the JSON.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelMemberInfo implements Serializable {
    @SerializedName("partners")
    @Expose
    private List<Partner> partners;
    @SerializedName("contributors")
    @Expose
    private List<Partner> contributors;

    public List<Partner> getPartners() {
        return partners;
    }

    public List<Partner> getContributors() {
        return contributors;
    }
}
