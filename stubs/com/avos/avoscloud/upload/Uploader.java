/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk / avoscloud-push 4.7.x), which no registry serves:
 * what runs an AVFile upload. */
package com.avos.avoscloud.upload;

public interface Uploader {
    void execute();

    interface UploadCallback {
        void finishedWithResults(String finalObjectId, String finalUrl);
    }
}
