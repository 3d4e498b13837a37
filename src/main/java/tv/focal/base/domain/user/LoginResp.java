/*
 * Serializable Gson model of a login result: user id, profile fields, auth token, roles and a
 * new-user flag. Every field has a getter. All fields except isNew also have setters, so code can
 * build or patch an instance after parsing. isNew keeps whatever Gson parsed and defaults to false
 * when the key is missing.
 */
package tv.focal.base.domain.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginResp implements Serializable {

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("nickname")
    private String nickname;

    @Expose
    @SerializedName("tel")
    private String tel;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("sex")
    private int sex;

    @Expose
    @SerializedName("introduction")
    private String introduction;

    @Expose
    @SerializedName("token")
    private String token;

    /**
     * The element type is a wildcard, so Gson fills the list with generic JSON-derived values
     * rather than instances of a specific class. Callers must check and cast each element
     * themselves.
     */
    @Expose
    @SerializedName("roles")
    private List<?> roles;

    /**
     * Read from "is_new" as a boolean. RegisterResp reads the same key as a String.
     */
    @Expose
    @SerializedName("is_new")
    private boolean isNew;

    public void setId(long id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRoles(List<?> roles) {
        this.roles = roles;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTel() {
        return tel;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getToken() {
        return token;
    }

    public List<?> getRoles() {
        return roles;
    }

    public boolean isNew() {
        return isNew;
    }
}
