/*
 * Wraps an owner's income summary from JSON: the outer object holds just the owner entry, and
 * OwnerIncome carries today, yesterday and total figures plus a per-day list.
 */
package tv.focal.base.domain.live;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveChannelIncome implements Serializable {

    /**
     * Null when the response has no owner key, so check it before reading income.
     */
    @SerializedName("owner")
    @Expose
    private OwnerIncome ownerIncome;

    public OwnerIncome getOwnerIncome() {
        return ownerIncome;
    }

    public static class OwnerIncome implements Serializable {
        @SerializedName("today_income")
        @Expose
        private int todayIncome;

        @SerializedName("yesterday_income")
        @Expose
        private int yesterdayIncome;

        @SerializedName("total_income")
        @Expose
        private int totalIncome;

        /**
         * Package-private, unlike its siblings; the getter returns this same list, not a copy.
         */
        @SerializedName("income_by_days")
        @Expose
        List<Integer> incomeByDays;

        public int getTotalIncome() {
            return totalIncome;
        }

        public int getTodayIncome() {
            return todayIncome;
        }

        public int getYesterdayIncome() {
            return yesterdayIncome;
        }

        public List<Integer> getIncomeByDays() {
            return incomeByDays;
        }
    }
}
