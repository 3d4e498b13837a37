/*
 * Carries a timed-ad order: a screen orientation, a set of content ids and a list of schedule
 * slots, each with a day, an hour, a minute value and the shops it plays on. The outer fields have
 * no Gson annotations, so their JSON keys are the field names themselves. The slot fields carry
 * @Expose and explicit keys.
 */
package tv.focal.base.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * 定时广告下单
 */
public class RegularAdvOrderReqest implements Serializable {

    private int orientation;                   //1 横屏, 2 竖屏
    /**
     * A Set, so a content id added twice is sent only once.
     */
    private Set<Long> content_id;              //内容id
    private List<ScheduleBean> schedules;      //排期

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public Set<Long> getContent_id() {
        return content_id;
    }

    public void setContent_id(Set<Long> content_id) {
        this.content_id = content_id;
    }

    public List<ScheduleBean> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<ScheduleBean> schedules) {
        this.schedules = schedules;
    }

    /**
     * One scheduled slot: day "yyyy-MM-dd", hour, minute mask and the shops it plays on.
     */
    public static class ScheduleBean implements Serializable {

        @Expose
        @SerializedName("day")
        private String day;

        @Expose
        @SerializedName("hour")
        private int hour;

        /**
         * Held as a long, so a value beyond the int range still fits.
         */
        @Expose
        @SerializedName("minute")
        private long minute;

        @Expose
        @SerializedName("shop_id")
        private List<Long> shopId;

        public List<Long> getShopId() {
            return shopId;
        }
    }
}
