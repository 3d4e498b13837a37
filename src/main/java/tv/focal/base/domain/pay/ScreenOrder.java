/*
 * Screen order record parsed from JSON: id, title, orientation, price, creation time, screen and
 * shop counts, industry type, media content, a display duration and a schedule of hourly slots
 * with shop lists. Getters hand back the stored lists, not copies. Only title and the schedule
 * entries have setters, so the other values stay as parsed.
 */
package tv.focal.base.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import tv.focal.base.domain.adv.MediaContent;

public class ScreenOrder implements Serializable {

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

    @SerializedName("content")
    @Expose
    private List<MediaContent> content;

    /**
     * A boxed Long, so a missing display_duration leaves null rather than 0, and unboxing it then
     * throws NullPointerException.
     */
    @SerializedName("display_duration")
    @Expose
    private Long display_duration;

    private List<ScheduleBean> schedule;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScreen_number() {
        return screen_number;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getYiqishow_order_id() {
        return yiqishow_order_id;
    }

    public int getPrice() {
        return price;
    }

    public int getShop_count() {
        return shop_count;
    }

    /**
     * Returns the stored list or null, so callers iterating it should check for null first.
     */
    public List<ScheduleBean> getSchedule() {
        return schedule;
    }

    public int getIndustry_type() {
        return industry_type;
    }

    public List<MediaContent> getContent() {
        return content;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * One schedule slot: a day string, an hour int, a long minute value and lists of shop ids and
     * names, all settable.
     */
    public static class ScheduleBean implements Serializable {
        @SerializedName("day")
        @Expose
        private String day;
        @SerializedName("hour")
        @Expose
        private int hour;
        /**
         * A bit per booked minute of the hour, so it is a long, as in AdvOrder.ScheduleBean.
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
