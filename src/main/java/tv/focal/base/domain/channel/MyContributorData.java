/*
 * Wraps the current user's single Contributor entry with its year and month, read from JSON by
 * Gson.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyContributorData implements Serializable {

    @Expose
    @SerializedName("contributor")
    private Contributor contributor;

    @Expose
    @SerializedName("month")
    private int month;

    @Expose
    @SerializedName("year")
    private int year;

    /**
     * Returns the object mapped from the "contributor" key, or null when that key is absent.
     */
    public Contributor getContributorData() {
        return contributor;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

}
