/*
 * Order reply with a string id and a pay_param payload of type T, e.g. OrderResp<WechatOrderResp>;
 * Gson needs the full generic type, or the payload arrives as a map.
 */
package tv.focal.base.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderResp<T> implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("pay_param")
    @Expose
    private T param;

    public String getId() {
        return id;
    }

    public T getPayParam() {
        return param;
    }
}
