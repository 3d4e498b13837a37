/*
 * Order record parsed from JSON: order id, title, orientation, price, creation time, screen and
 * shop counts, industry type, media content and a schedule of day, hour and minute slots with shop
 * lists. Getters return the stored lists themselves, not copies. Setters exist just for
 * orientation, title and the schedule-entry fields. Marked @Deprecated, so any use compiles with a
 * deprecation warning.
 */
package tv.focal.base.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import tv.focal.base.domain.adv.MediaContent;

/**
 * ScreenOrder has the same fields plus display_duration.
 */
@Deprecated
public class AdvOrder implements Serializable {
    @SerializedName("orientation")
    @Expose
    private int orientation;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("yiqishow_order_id")
    @Expose
    private String yiqishow_order_id;

    @SerializedName("price")
    @Expose
    private int price;

    @SerializedName("created_at")
    @Expose
    private long created_at;

    @SerializedName("screen_number")
    @Expose
    private int screen_number;
    @SerializedName("industry_type")
    @Expose
    private int industry_type;
    @SerializedName("shop_count")
    @Expose
    private int shop_count;

    /**
     * Null when the content key is missing, so check it before iterating.
     */
    @SerializedName("content")
    @Expose
    private List<MediaContent> content;

    private List<ScheduleBean> schedule;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYiqishow_order_id() {
        return yiqishow_order_id;
    }

    public int getPrice() {
        return price;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getScreen_number() {
        return screen_number;
    }

    public int getIndustry_type() {
        return industry_type;
    }

    public int getShop_count() {
        return shop_count;
    }

    /**
     * Returns the parsed list directly, so a caller that changes it changes this order.
     */
    public List<MediaContent> getContent() {
        return content;
    }

    public List<ScheduleBean> getSchedule() {
        return schedule;
    }

    /**
     * One booked slot: a day string, an hour, a minute value and lists of shop ids and shop names,
     * each with a setter.
     */
    public static class ScheduleBean implements Serializable {
        @SerializedName("day")
        @Expose
        private String day;
        @SerializedName("hour")
        @Expose
        private int hour;
        /**
         * minute is long here, in ScreenOrder.ScheduleBean and in AdvRegularOrderResult.FailBean.
         */
        @SerializedName("minute")
        @Expose
        private long minute;
        private List<Integer> shop_id;
        private List<String> shop_name;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public long getMinute() {
            return minute;
        }

        public void setMinute(long minute) {
            this.minute = minute;
        }

        public List<Integer> getShop_id() {
            return shop_id;
        }

        public void setShop_id(List<Integer> shop_id) {
            this.shop_id = shop_id;
        }

        public List<String> getShop_name() {
            return shop_name;
        }

        public void setShop_name(List<String> shop_name) {
            this.shop_name = shop_name;
        }
    }
}
