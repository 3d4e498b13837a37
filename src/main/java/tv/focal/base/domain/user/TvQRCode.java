/*
 * Gson model of a TV login QR code: the QR content string and a separate login code, both
 * read-only.
 */
package tv.focal.base.domain.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TvQRCode implements Serializable {

    @Expose
    @SerializedName("qrcode")
    private String qrcode;

    @Expose
    @SerializedName("login_code")
    private String loginCode;

    public String getQRCode() {
        return qrcode;
    }

    public String getLoginCode() {
        return loginCode;
    }
}
