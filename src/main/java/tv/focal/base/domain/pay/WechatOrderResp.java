/*
 * Payment parameters parsed from JSON, one string per key, returned through getters whose names
 * differ in case from the fields.
 */
package tv.focal.base.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WechatOrderResp implements Serializable {

    @SerializedName("appid")
    @Expose
    private String appid;

    @SerializedName("partnerid")
    @Expose
    private String partnerid;

    @SerializedName("prepayid")
    @Expose
    private String prepayid;

    @SerializedName("package")
    @Expose
    private String packageValue;

    @SerializedName("noncestr")
    @Expose
    private String nonceStr;

    /**
     * Kept as a String, so the timestamp text is passed on as received, with no numeric parsing.
     */
    @SerializedName("timestamp")
    @Expose
    private String timeStamp;

    @SerializedName("sign")
    @Expose
    private String sign;

    public String getAppId() {
        return appid;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerId() {
        return partnerid;
    }

    public String getPrepayId() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

}
