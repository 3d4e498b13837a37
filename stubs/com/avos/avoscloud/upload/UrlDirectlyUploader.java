/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk / avoscloud-push 4.7.x), which no registry serves:
 * for a file that already has a url only a record is made: it gets an objectId, the url stays. */
package com.avos.avoscloud.upload;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.ProgressCallback;
import com.avos.avoscloud.SaveCallback;

import java.util.UUID;

public class UrlDirectlyUploader implements Uploader {
    private final AVFile file;
    private final SaveCallback saveCallback;
    private final ProgressCallback progressCallback;
    private final UploadCallback uploadCallback;

    public UrlDirectlyUploader(AVFile file, SaveCallback saveCallback, ProgressCallback progressCallback,
                               UploadCallback uploadCallback) {
        this.file = file;
        this.saveCallback = saveCallback;
        this.progressCallback = progressCallback;
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void execute() {
        // Made locally with no request, whereas the SDK asks the server to create the file record.
        String objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        if (uploadCallback != null) uploadCallback.finishedWithResults(objectId, file.getUrl());
        if (saveCallback != null) saveCallback.internalDone(null);
        if (progressCallback != null) progressCallback.internalDone(100, null);
    }
}
