/*
 * An order request body. Because it extends RechargeOrderReq, Gson serialises its fields together
 * with type, product_id and args.
 */
package tv.focal.base.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of an order request. An existing ad order is paid with pay_type and order_id; a channel
 * product is bought with type, product_id and args, as a recharge is.
 */
public class OrderReq extends RechargeOrderReq {

    /**
     * An unset field stays null, and Gson leaves null fields out of the JSON unless serializeNulls
     * is enabled.
     */
    @Expose
    @SerializedName("pay_type")
    private String payType;

    @Expose
    @SerializedName("order_id")
    private String orderId;

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
