/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk / avoscloud-push 4.7.x), which no registry serves:
 * callback for upload progress in percent. */
package com.avos.avoscloud;

public abstract class ProgressCallback extends AVCallback<Integer> {
    public abstract void done(Integer percentDone);

    @Override
    protected final void internalDone0(Integer percentDone, AVException e) {
        done(percentDone);
    }
}
