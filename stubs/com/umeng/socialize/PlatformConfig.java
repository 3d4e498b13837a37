/* Stand-in for UMeng share (com.umeng.umsdk:share-core / share-wx, common), which no registry serves:
 * keeps the platform keys it is given. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> KEYS = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put(SHARE_MEDIA.QQ, new String[]{appId, appKey});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        KEYS.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret, redirectUrl});
    }

    /** The WeChat app id set by setWeixin, or null. */
    public static String getWeixinAppId() {
        String[] keys = KEYS.get(SHARE_MEDIA.WEIXIN);
        return keys == null ? null : keys[0];
    }
}
