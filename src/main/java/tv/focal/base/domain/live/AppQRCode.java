/*
 * Holds one QR code link that Gson reads from the qrcode_url JSON key and returns through
 * getQRCodeUrl.
 */
package tv.focal.base.domain.live;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppQRCode implements Serializable{

    @SerializedName("qrcode_url")
    @Expose
    private String qrcodeUrl;

    public String getQRCodeUrl() {
        return qrcodeUrl;
    }

}
