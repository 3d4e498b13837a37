/*
 * Same shape as AppQRCode: one qrcode_url string from JSON, null when the key is absent, read
 * through getQRCodeUrl.
 */
package tv.focal.base.domain.live;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmceeQRCode implements Serializable {

    @SerializedName("qrcode_url")
    @Expose
    private String qrcodeUrl;

    public String getQRCodeUrl() {
        return qrcodeUrl;
    }

}
