/* Stand-in for the LinkedME deep-link SDK (vendor jar, not on Maven), which no registry serves:
 * makes the short link itself, on a placeholder host, carrying the link's control parameters. */
package com.microquation.linkedme.android.indexing;

import android.content.Context;
import android.net.Uri;

import com.microquation.linkedme.android.callback.LMLinkCreateListener;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.Map;

public class LMUniversalObject {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public void generateShortUrl(Context context, LinkProperties properties, LMLinkCreateListener listener) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority("lkme.example").path("link");
        for (Map.Entry<String, String> param : properties.getControlParams().entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        // Called at once on the caller's thread, and never with an error, unlike the LinkedME SDK,
        // which requests the link over the network.
        listener.onLinkCreate(builder.build().toString(), null);
    }
}
