/* Stand-in for UMeng share (com.umeng.umsdk:share-core / share-wx, common), which no registry serves:
 * keeps the image address; loads nothing. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
