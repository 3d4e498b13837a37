/*
 * Result of placing a regular ad order, parsed from JSON: order and payment ids, a price, a fail
 * code and a list of failed slots, each naming its day, hour, minute and shop.
 */
package tv.focal.base.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 常规广告下单返回
 */
public class AdvRegularOrderResult implements Serializable {

    @SerializedName("yiqishow_order_id")
    @Expose
    private String yiqishow_order_id;

    @SerializedName("pay_order_id")
    @Expose
    private String pay_order_id;

    @SerializedName("price")
    @Expose
    private int price;

    /**
     * Stays 0 when fail_code is absent from the response.
     */
    @SerializedName("fail_code")
    @Expose
    private int fail_code;

    /**
     * Null, not empty, when the fail key is missing, so check for null before iterating; getFail
     * returns this same ArrayList.
     */
    @SerializedName("fail")
    @Expose
    private ArrayList<FailBean> fail;

    public int getFailCode() {
        return fail_code;
    }

    public String getPayOrderId() {
        return pay_order_id;
    }

    public String getAdvOrderId() {
        return yiqishow_order_id;
    }

    public int getPrice() {
        return price;
    }

    public ArrayList<FailBean> getFail() {
        return fail;
    }

    public static class FailBean implements Serializable {

        @SerializedName("day")
        @Expose
        private String day;

        @SerializedName("hour")
        @Expose
        private int hour;

        @SerializedName("minute")
        @Expose
        private long minute;

        @SerializedName("shop")
        @Expose
        private int shop;

        /**
         * One shop per failed slot, unlike the shop_id and shop_name lists on the schedule beans.
         */
        @SerializedName("shop_name")
        @Expose
        private String shop_name;

        public int getShop() {
            return shop;
        }

        public String getShopName() {
            return shop_name;
        }

        public String getDay() {
            return day;
        }

        public int getHour() {
            return hour;
        }

        public long getMinute() {
            return minute;
        }
    }
}
