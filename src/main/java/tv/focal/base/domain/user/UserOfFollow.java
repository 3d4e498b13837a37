package tv.focal.base.domain.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user I follow; followed tells whether I still follow them. sex: 1 woman, 2 man.
 */
public class UserOfFollow implements Serializable {

    @Expose
    @SerializedName("user_id")
    private int userId;

    @Expose
    @SerializedName("nickname")
    private String nickname;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("sex")
    private int sex;

    @Expose
    @SerializedName("age")
    private int age;

    @Expose
    @SerializedName("introduction")
    private String introduction;

    @Expose
    @SerializedName("followed")
    private boolean follow;

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getIntroduction() {
        return introduction;
    }

    public boolean isFollow() {
        return follow;
    }
}
