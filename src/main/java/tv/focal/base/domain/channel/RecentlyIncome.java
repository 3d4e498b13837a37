/*
 * One day's entry in IncomeState's recent income list: the day as a string and the income as an
 * int, both read from JSON by Gson.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecentlyIncome implements Serializable {

    @Expose
    @SerializedName("day")
    private String day;

    @Expose
    @SerializedName("income")
    private int income;

    public String getDay() {
        return day;
    }

    public int getIncome() {
        return income;
    }

}
