/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * called when a conversation operation (join, quit, send, members) is done. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback extends AVCallback<Void> {
    public abstract void done(AVIMException e);

    @Override
    protected final void internalDone0(Void t, AVException e) {
        done(e == null || e instanceof AVIMException ? (AVIMException) e : new AVIMException(e));
    }
}
