/*
 * A channel's payment settings in the shape of the JSON sample above: an enable flag, a payment
 * type string with its argument, and an integer price. The getters return the values exactly as
 * deserialized, and there are no setters.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*
{
    "enable": false,
    "payment_type": "",
    "payment_type_arg": "",
    "price": 1000
}
 */
public class Payment implements Serializable {

    @Expose
    @SerializedName("enable")
    private boolean enable;

    @Expose
    @SerializedName("payment_type")
    private String paymentType;

    @Expose
    @SerializedName("payment_type_arg")
    private String paymentTypeArg;

    @Expose
    @SerializedName("price")
    private int price;

    public boolean getEnable() {
        return enable;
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
}
