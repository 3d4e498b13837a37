/*
 * A list of Contributor entries tagged with a year and month, deserialized from JSON. The list is
 * returned as held and is null when the key is absent.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContributorsInfo implements Serializable {

    @Expose
    @SerializedName("contributors")
    private List<Contributor> contributors;

    @Expose
    @SerializedName("month")
    private int month;

    @Expose
    @SerializedName("year")
    private int year;

    public List<Contributor> getContributors() {
        return contributors;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

}
