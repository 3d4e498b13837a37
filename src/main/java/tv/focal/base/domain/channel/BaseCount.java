/*
 * Holds a single count that Gson reads from the "count" key of a JSON response, exposed read-only
 * through getCount.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseCount implements Serializable {

    @SerializedName("count")
    @Expose
    private int count;

    public int getCount() {
        return count;
    }

}
