/*
 * A blacklist entry that Gson reads from a list answer and that the app only reads.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A channel the user has put on the blacklist.
 */
public class BlacklistChannel implements Serializable {

    /**
     * A 64-bit id, so it must be compared as a long.
     */
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
