/* Stand-in for UMeng share (com.umeng.umsdk:share-core / share-wx, common), which no registry serves. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only five of the many platforms that UMeng's enum lists.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
