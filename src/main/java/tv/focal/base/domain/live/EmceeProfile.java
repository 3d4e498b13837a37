/*
 * Read-only profile that Gson fills from JSON: an id, a nickname, an avatar and three integer
 * counters, each returned by a getter, with no setters.
 */
package tv.focal.base.domain.live;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmceeProfile implements Serializable {

    @SerializedName("emcee_id")
    @Expose
    private int emceeId;

    @SerializedName("nickname")
    @Expose
    private String nickname;

    @SerializedName("avatar")
    @Expose
    private String avatar;

    /**
     * Filled from the JSON key fens_num, so a response that uses another key leaves this at 0.
     */
    @SerializedName("fens_num")
    @Expose
    private int fansNum;

    @SerializedName("follow_num")
    @Expose
    private int followNum;

    @SerializedName("view_num")
    @Expose
    private int viewNum;

    public int getEmceeId() {
        return emceeId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getViewNum() {
        return viewNum;
    }
}
