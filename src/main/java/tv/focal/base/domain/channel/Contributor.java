/*
 * One contributor entry with user identity, avatar and monthly danmu and income figures, read from
 * JSON by Gson. With only getters, its values come solely from deserialization.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Contributor implements Serializable {

    /**
     * Held as long here, while Partner maps the same "user_id" key to an int.
     */
    @Expose
    @SerializedName("user_id")
    private long userId;

    @Expose
    @SerializedName("sn")
    private int sn;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("monthly_danmu")
    private int monthlyDanmu;

    @Expose
    @SerializedName("monthly_income")
    private int monthlyIncome;

    public long getUserId() {
        return userId;
    }

    public int getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMonthlyDanmu() {
        return monthlyDanmu;
    }

    public int getMonthlyIncome() {
        return monthlyIncome;
    }
}
