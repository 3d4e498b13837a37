/*
 * Carries flags for several income categories plus a list of per-day RecentlyIncome entries, all
 * read from JSON by Gson. Each flag maps one snake_case key and has a matching is-getter. With no
 * setters, the values come only from deserialization.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IncomeState implements Serializable {

    /**
     * Gson reads these keys as JSON booleans. Each flag is therefore true or false, and stays
     * false when its key is absent.
     */
    @Expose
    @SerializedName("yesterday_income")
    private boolean yesterdayIncome;

    @Expose
    @SerializedName("this_month_income")
    private boolean thisMonthIncome;

    @Expose
    @SerializedName("total_income")
    private boolean totalIncome;

    @Expose
    @SerializedName("total_partner_income")
    private boolean totalPartnerIncome;

    @Expose
    @SerializedName("today_shareholder_income")
    private boolean todayShareHolderIncome;

    @Expose
    @SerializedName("total_contributor_income")
    private boolean totalContributorIncome;

    /**
     * Per-day entries from "recently_income". The field has no initializer, so it is null when the
     * key is missing.
     */
    @Expose
    @SerializedName("recently_income")
    private List<RecentlyIncome> recentlyRecentlyIncome;

    public boolean isYesterdayIncome() {
        return yesterdayIncome;
    }

    public boolean isThisMonthIncome() {
        return thisMonthIncome;
    }

    public boolean isTotalIncome() {
        return totalIncome;
    }

    public boolean isTotalPartnerIncome() {
        return totalPartnerIncome;
    }

    public boolean isTodayShareHolderIncome() {
        return todayShareHolderIncome;
    }

    public boolean isTotalContributorIncome() {
        return totalContributorIncome;
    }

    public List<RecentlyIncome> getRecentlyRecentlyIncome() {
        return recentlyRecentlyIncome;
    }
}
