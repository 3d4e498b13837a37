/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * called with the result of a client open. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMClientCallback extends AVCallback<AVIMClient> {
    public abstract void done(AVIMClient client, AVIMException e);

    @Override
    protected final void internalDone0(AVIMClient t, AVException e) {
        done(t, e == null || e instanceof AVIMException ? (AVIMException) e : new AVIMException(e));
    }
}
