/*
 * An income entry read by Gson, plus two fields that only the list display uses. The JSON fields
 * are read-only; title and month are set afterwards through their setters.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One income entry. amount and balance are in hundredths. title and month are not read from JSON:
 * the list marks the first entry of each month with them.
 */
public class IncomeDetail implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * For example, an amount of 1250 stands for 12.50.
     */
    @Expose
    @SerializedName("amount")
    private long amount;

    @Expose
    @SerializedName("balance")
    private long balance;

    @Expose
    @SerializedName("desc")
    private String desc;

    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("source_name")
    private String sourceName;

    private boolean title;

    /**
     * This field is 0 until setMonth() is called, since parsing does not fill it.
     */
    private int month;

    public String getId() {
        return id;
    }

    public long getAmount() {
        return amount;
    }

    public long getBalance() {
        return balance;
    }

    public String getDesc() {
        return desc;
    }

    public String getTime() {
        return time;
    }

    public String getSourceName() {
        return sourceName;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
