/*
 * Gson model of one flag from the "is_follow" JSON key, exposed through isFollow().
 */
package tv.focal.base.domain.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FollowedState implements Serializable {

    @Expose
    @SerializedName("is_follow")
    private boolean isFollow;

    public boolean isFollow() {
        return isFollow;
    }
}
