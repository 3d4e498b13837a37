/*
 * A channel partner with user id, avatar, name, role and a wanzi count. Unlike the other classes
 * here, it can be built directly through its constructor. It does not implement Serializable.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Partner {

    @Expose
    @SerializedName("user_id")
    private int userId;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("role")
    private int role;

    @Expose
    @SerializedName("wanzi_number")
    private int wanziNumber;

    /**
     * The constructor leaves wanziNumber at 0; only deserialization sets it.
     */
    public Partner(int userId, String avatar, String name, int role) {
        this.userId = userId;
        this.avatar = avatar;
        this.name = name;
        this.role = role;
    }

    public int getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public int getRole() {
        return role;
    }

    public int getWanziNumber() {
        return wanziNumber;
    }
}
