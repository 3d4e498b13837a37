/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * called with the message a recall left in place. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.messages.AVIMRecalledMessage;

public abstract class AVIMMessageRecalledCallback extends AVCallback<AVIMRecalledMessage> {
    public abstract void done(AVIMRecalledMessage message, AVException e);

    @Override
    protected final void internalDone0(AVIMRecalledMessage t, AVException e) {
        done(t, e);
    }
}
