/*
 * A viewer profile read by Gson. Besides the getters it offers a check against the signed-in user.
 * age and birthday are separate fields, and neither is derived from the other.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tv.focal.base.util.UserUtil;

/**
 * A user watching a channel. sex: 1 woman, 2 man; birthday is "yyyy-MM-dd".
 */
public class OnlineUserInfo implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("nickname")
    private String nickName;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("introduction")
    private String introduction;

    /**
     * This is 0 when the answer leaves out sex, which is neither of the two known values.
     */
    @Expose
    @SerializedName("sex")
    private int sex;

    @Expose
    @SerializedName("age")
    private int age;

    @Expose
    @SerializedName("birthday")
    private String birthday;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * True when this is the signed-in user.
     */
    public boolean isMe() {
        // This compares this viewer's id with the uid held by UserUtil. It reads that value on
        // every call, so it follows sign-in and sign-out.
        return id == UserUtil.getInstance().getUid();
    }
}
