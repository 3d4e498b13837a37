/*
 * A recharge request body filled with setters and serialised by Gson; it is never read back.
 */
package tv.focal.base.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * Body of a recharge order: payment type, product and args (the price).
 */
public class RechargeOrderReq implements Serializable {

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("product_id")
    private String productId;

    /**
     * The map is sent as a JSON object, with its keys and values as given. Keeping Java
     * serialisation intact also depends on the map and its values being Serializable.
     */
    @Expose
    @SerializedName("args")
    private Map<String, Object> args;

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
