/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * a message carrying a local file. Sending calls upload(), which saves the AVFile and then fulFillFileInfo()
 * records its objectId, url and getFileMetaData() in the message content. */
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@AVIMMessageType(type = -6)
public class AVIMFileMessage extends AVIMTypedMessage {
    private final String localPath;
    private final AVFile avFile;
    private Map<String, Object> fileInfo;

    public AVIMFileMessage(String localPath) {
        this.localPath = localPath;
        this.avFile = AVFile.withAbsoluteLocalPath(new File(localPath).getName(), localPath);
    }

    public AVFile getAVFile() {
        return avFile;
    }

    public String getLocalFilePath() {
        return localPath;
    }

    public String getFileUrl() {
        return avFile.getUrl();
    }

    /**
     * Only the file's byte length goes in as size, and the image, audio and video subclasses here
     * add nothing, unlike the SDK, whose subclasses also record width and height or duration.
     */
    protected Map<String, Object> getFileMetaData() {
        Map<String, Object> metaData = new HashMap<>();
        metaData.put("size", new File(localPath).length());
        return metaData;
    }

    public void upload(final SaveCallback callback) {
        avFile.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e != null) {
                    callback.internalDone(e);
                } else {
                    fulFillFileInfo(callback);
                }
            }
        });
    }

    protected void fulFillFileInfo(SaveCallback callback) {
        Map<String, Object> info = new HashMap<>();
        info.put("objId", avFile.getObjectId());
        info.put("url", avFile.getUrl());
        Map<String, Object> metaData = getFileMetaData();
        if (metaData != null) info.put("metaData", new JSONObject(metaData));
        fileInfo = info;
        callback.internalDone(null);
    }

    @Override
    protected void fillContent(JSONObject json) throws JSONException {
        if (fileInfo != null) json.put("_lcfile", new JSONObject(fileInfo));
    }
}
