/*
 * Eagerly created singleton that keeps the shop id, user id and token in memory only.
 * updateLoginInfo copies all three from a QR-code login response. isLogin needs both a positive
 * user id and a non-empty token.
 */
package tv.focal.base.util;

import android.text.TextUtils;

import tv.focal.base.domain.user.TvLoginByQRCodeResp;

public class TvUserUtil {

    private static final TvUserUtil sInstance = new TvUserUtil();

    private int mShopId;
    private long mUserId;
    private String mToken;

    private TvUserUtil() {}

    public static TvUserUtil getInstance() {
        return sInstance;
    }

    /**
     * A null response throws NullPointerException on the first getter, before any field is
     * changed.
     */
    public void updateLoginInfo(TvLoginByQRCodeResp loginByQRCodeResp) {
        setUserId(loginByQRCodeResp.getUserId());
        setToken(loginByQRCodeResp.getToken());
        setShopId(loginByQRCodeResp.getShopId());
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public long getUid() {
        return mUserId;
    }

    public String getUidAsString() {
        return String.valueOf(mUserId);
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public boolean isLogin() {
        return mUserId > 0 && !TextUtils.isEmpty(getToken());
    }

    public void setShopId(int shopId) {
        mShopId = shopId;
    }

    public int getShopId() {
        // Zero (the unset default) or a negative id falls back to 2, so callers never receive a
        // non-positive shop id.
        return mShopId <= 0 ? 2 : mShopId;
    }
}
