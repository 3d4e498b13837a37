/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk / avoscloud-push 4.7.x), which no registry serves:
 * a file on this device. There is no file server: saving gives it an objectId and a file:// url to where it lies. */
package com.avos.avoscloud;

import android.net.Uri;

import java.io.File;
import java.util.UUID;

public class AVFile {
    private String objectId;
    private String name;
    private String url;
    private final String localPath;

    private AVFile(String name, String localPath) {
        this.name = name;
        this.localPath = localPath;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalFilePath) {
        return new AVFile(name, absoluteLocalFilePath);
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void saveInBackground(SaveCallback callback) {
        File file = localPath == null ? null : new File(localPath);
        if (file == null || !file.isFile()) {
            callback.internalDone(new AVException(AVException.OTHER_CAUSE, "file not found: " + localPath));
            return;
        }
        // A random 24-hex-character id made here, where the SDK gets the objectId back from its
        // server.
        objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        url = Uri.fromFile(file).toString();
        callback.internalDone(null);
    }
}
