/*
 * Holds the signed-in user's profile and session token in one Serializable object, which Gson
 * writes and reads by the keys below. Every serialized field except name has a setter, so the
 * profile can be edited in place after login and written back. The drawable field exists only in
 * memory.
 */
package tv.focal.base.domain.user;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user, as stored by UserUtil. The keys match those of LoginResp, so a login reply
 * converts by a JSON round trip. sex: 1 woman, 2 man.
 */
public class UserDomain implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("token")
    private String token;

    /**
     * Has a getter but no setter, so the name comes only from JSON.
     */
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The key is nickname in lower case, while the field is nickName.
     */
    @Expose
    @SerializedName("nickname")
    private String nickName;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("sex")
    private int sex;

    @Expose
    @SerializedName("tel")
    private String tel;

    /**
     * Kept as the raw string from JSON; no date parsing happens here.
     */
    @Expose
    @SerializedName("birthday")
    private String birthday;

    @Expose
    @SerializedName("introduction")
    private String introduction;

    /**
     * The downloaded avatar for danmaku; neither stored nor serialized.
     */
    private transient Drawable avatarDrawable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public Drawable getAvatarDrawable() {
        return avatarDrawable;
    }

    /**
     * Set once the image is loaded. It is null again on any object rebuilt from stored or received
     * data, so readers must expect null.
     */
    public void setAvatarDrawable(Drawable avatarDrawable) {
        this.avatarDrawable = avatarDrawable;
    }
}
