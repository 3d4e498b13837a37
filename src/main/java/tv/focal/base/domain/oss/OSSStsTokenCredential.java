/*
 * Temporary storage credential parsed from JSON: an access key id, its secret and a security
 * token, each returned by a getter.
 */
package tv.focal.base.domain.oss;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OSSStsTokenCredential {

    @SerializedName("accesskey_id")
    @Expose
    private String accessKeyId;

    /**
     * The field and getter keep the spelling accessKeyScret, so callers must use
     * getAccessKeyScret.
     */
    @SerializedName("accesskey_secret")
    @Expose
    private String accessKeyScret;

    @SerializedName("security_token")
    @Expose
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeyScret() {
        return accessKeyScret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
