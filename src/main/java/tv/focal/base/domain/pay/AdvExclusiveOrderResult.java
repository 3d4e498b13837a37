/*
 * Read-only result of an ad order parsed from JSON: an ad order id, a payment order id, a price
 * and a creation time.
 */
package tv.focal.base.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 广告下单返回
 */
public class AdvExclusiveOrderResult implements Serializable {

    @SerializedName("yiqishow_baping_order_id")
    @Expose
    private String yiqishow_baping_order_id;

    @SerializedName("pay_order_id")
    @Expose
    private String pay_order_id;

    @SerializedName("price")
    @Expose
    private int price;

    @SerializedName("created_at")
    @Expose
    private long created_at;

    /**
     * Reads yiqishow_baping_order_id, while AdvRegularOrderResult.getAdvOrderId reads
     * yiqishow_order_id.
     */
    public String getAdvOrderId() {
        return yiqishow_baping_order_id;
    }

    public String getPayOrderId() {
        return pay_order_id;
    }

    public int getPrice() {
        return price;
    }

    public long getCreatedAt() {
        return created_at;
    }

}
