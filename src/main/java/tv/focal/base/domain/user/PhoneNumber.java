/*
 * Gson model holding a single phone number from the "tel" JSON field, which is read-only.
 */
package tv.focal.base.domain.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhoneNumber implements Serializable {
    @Expose
    @SerializedName("tel")
    private String tel;

    public String getTel() {
        return tel;
    }
}
