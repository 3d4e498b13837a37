/*
 * Carries one value, the pay_order_id string from JSON, which is null when the key is absent.
 */
package tv.focal.base.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * App常规广告订单确认
 */
public class RegularAdvOrderConfirmResult implements Serializable {

    @SerializedName("pay_order_id")
    @Expose
    private String pay_order_id;

    public String getPayOrderId() {
        return pay_order_id;
    }

}
