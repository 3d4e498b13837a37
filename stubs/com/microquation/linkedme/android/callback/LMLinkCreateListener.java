/* Stand-in for the LinkedME deep-link SDK (vendor jar, not on Maven), which no registry serves. */
package com.microquation.linkedme.android.callback;

import com.microquation.linkedme.android.referral.LMError;

public interface LMLinkCreateListener {
    void onLinkCreate(String url, LMError error);
}
