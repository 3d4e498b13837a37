/*
 * Gson model of a registration result: user id, token and a new-user marker, all read-only.
 */
package tv.focal.base.domain.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterResp implements Serializable {

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("token")
    private String token;

    /**
     * Held as a String, unlike LoginResp's boolean for the same key. Callers compare the text
     * rather than test a flag.
     */
    @Expose
    @SerializedName("is_new")
    private String isNew;

    public long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getIsNew() {
        return isNew;
    }
}
