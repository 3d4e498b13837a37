/*
 * Serializable Gson model of a person who made an invitation: full name, phone and invite time,
 * each with a getter and a setter.
 */
package tv.focal.base.domain.recommend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Recommender implements Serializable {

    @Expose
    @SerializedName("full_name")
    private String full_name;

    @Expose
    @SerializedName("tel")
    private String tel;

    /**
     * Stored as a long exactly as the JSON gives it. No accessor converts it to a date or changes
     * its unit.
     */
    @Expose
    @SerializedName("invite_time")
    private long invite_time;

    public String getFullname() {
        return full_name;
    }

    public void setFullname(String full_name) {
        this.full_name = full_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public long getInvite_time() {
        return invite_time;
    }

    public void setInvite_time(long invite_time) {
        this.invite_time = invite_time;
    }
}
