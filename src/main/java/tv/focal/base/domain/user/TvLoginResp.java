/*
 * Gson model of a TV login result holding an OAuth id and a token. TvLoginByQRCodeResp extends it.
 */
package tv.focal.base.domain.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TvLoginResp implements Serializable {

    @SerializedName("oauth_id")
    @Expose
    private int oauthId;

    @SerializedName("token")
    @Expose
    private String token;

    /**
     * Returns the "oauth_id" value under the name userId. A subclass may override this to return a
     * different id.
     */
    public int getUserId() {
        return oauthId;
    }

    public String getToken() {
        return token;
    }
}
