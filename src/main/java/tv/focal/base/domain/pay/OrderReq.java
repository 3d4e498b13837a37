package tv.focal.base.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * Body of an order request. An existing ad order is paid with pay_type and order_id; a channel
 * product is bought with type, product_id and args.
 */
public class OrderReq implements Serializable {

    @Expose
    @SerializedName("pay_type")
    private String payType;

    @Expose
    @SerializedName("order_id")
    private String orderId;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("product_id")
    private String productId;

    @Expose
    @SerializedName("args")
    private Map<String, Object> args;

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setArgs(Map<String, Object> args) {
        this.args = args;
    }
}
