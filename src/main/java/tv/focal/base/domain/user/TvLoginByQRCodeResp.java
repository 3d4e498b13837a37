/*
 * TV login result for the QR-code flow. It adds a shop id and overrides getUserId to return the
 * "id" field instead of the inherited "oauth_id".
 */
package tv.focal.base.domain.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TvLoginByQRCodeResp extends TvLoginResp {

    @Expose
    @SerializedName("id")
    private int userId;

    @SerializedName("shop_id")
    @Expose
    private int shopId;

    /**
     * Returns this class's own userId, so the oauthId parsed by the parent class is hidden from
     * getUserId callers.
     */
    @Override
    public int getUserId() {
        return userId;
    }

    public int getShopId() {
        return shopId;
    }
}
