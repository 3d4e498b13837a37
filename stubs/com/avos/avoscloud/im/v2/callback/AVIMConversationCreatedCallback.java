/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * called with a created conversation. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCreatedCallback extends AVCallback<AVIMConversation> {
    public abstract void done(AVIMConversation conversation, AVIMException e);

    @Override
    protected final void internalDone0(AVIMConversation t, AVException e) {
        done(t, e == null || e instanceof AVIMException ? (AVIMException) e : new AVIMException(e));
    }
}
