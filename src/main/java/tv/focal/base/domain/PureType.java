/*
 * Holds a registration flag and a status code that Gson fills from JSON. The status is compared
 * with the three STATUS constants, and setStatus can replace the parsed value.
 */
package tv.focal.base.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PureType implements Serializable {

    public static final int STATUS_ONLINE_OTHER = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_OFFLINE = 2;

    @SerializedName("is_registered") @Expose
    private boolean isRegister;

    @SerializedName("status") @Expose
    private int status;

    public boolean isRegister() {
        return isRegister;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
