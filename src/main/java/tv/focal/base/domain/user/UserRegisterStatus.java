/*
 * Gson model of a phone-registration check: the phone number and whether it is already registered,
 * read from "is_registered".
 */
package tv.focal.base.domain.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserRegisterStatus implements Serializable {

    @Expose
    @SerializedName("tel")
    private String tel;

    /**
     * A missing "is_registered" key leaves this false, which reads the same as "not registered".
     */
    @Expose
    @SerializedName("is_registered")
    private boolean isRegister;

    public String getTel() {
        return tel;
    }

    public boolean isRegister() {
        return isRegister;
    }
}
