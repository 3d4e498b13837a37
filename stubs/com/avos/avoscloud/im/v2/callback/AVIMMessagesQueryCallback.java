/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * called with the messages a query found. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;

import java.util.List;

public abstract class AVIMMessagesQueryCallback extends AVCallback<List<AVIMMessage>> {
    public abstract void done(List<AVIMMessage> messages, AVIMException e);

    @Override
    protected final void internalDone0(List<AVIMMessage> t, AVException e) {
        done(t, e == null || e instanceof AVIMException ? (AVIMException) e : new AVIMException(e));
    }
}
