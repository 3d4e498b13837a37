/*
 * Describes whether and how a channel takes payment, as Gson reads it: an enabled flag, a payment
 * type with its argument string, an int price and a product id, all read-only. The price stays the
 * int sent in the JSON, with no unit conversion here.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelPaymentInfo implements Serializable {

    @Expose
    @SerializedName("enable")
    private boolean enabled;

    //付款类型
    @Expose
    @SerializedName("payment_type")
    private String paymentType;

    @Expose
    @SerializedName("payment_type_arg")
    private String paymentTypeArg;

    //产品价格
    @Expose
    @SerializedName("price")
    private int price;

    //产品id
    @Expose
    @SerializedName("product_id")
    private String productId;

    public boolean isEnabled() {
        return enabled;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPaymentTypeArg() {
        return paymentTypeArg;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

}
