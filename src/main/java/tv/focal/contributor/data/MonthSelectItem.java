/*
 * Mutable pair of a month label and a description string; the month selector adapter reads the
 * month for every row after the first.
 */
package tv.focal.contributor.data;

public class MonthSelectItem {
    private String mMonth;
    private String mDescription;

    public MonthSelectItem(String month, String description) {
        this.mMonth = month;
        this.mDescription = description;
    }

    public String getMonth() {
        return mMonth;
    }

    public void setMonth(String month) {
        this.mMonth = month;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }
}
