/*
 * Starts an upload of a custom ad video by sending a request to FileUploadService. The single,
 * eagerly created instance joins a prefix stamped with the date and user id, the title and the
 * URI's last path segment into the remote object key. It stores upload type 3, the title, the
 * local path and that key in a Bundle. It then starts the service with a START request identified
 * by the title.
 */
package tv.focal.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import tv.focal.base.ContextUtil;
import tv.focal.base.util.UserUtil;

public class AdvVideoUploader {

    private static final String TAG = AdvVideoUploader.class.getCanonicalName();

    /**
     * Receives the yyyy-MM-dd date and the user id. With uid 42, title "promo" and file
     * "clip.mp4", the key becomes videos/video-custom-adv/<yyyy-MM-dd>/users/42/promo/clip.mp4.
     */
    private static final String UPLOADS_KEY_TEMPLATE_ADV_VIDEO =
            "videos/video-custom-adv/%s/users/%d";

    private static AdvVideoUploader sInstance;

    static {
        sInstance = new AdvVideoUploader();
    }

    public static AdvVideoUploader getInstance() {
        return sInstance;
    }

    private AdvVideoUploader() {

    }

    public void uploadAdvVideo(@NonNull String title, @NonNull Uri imgUri) {
        // A random UUID replaces an empty title, since the builder rejects an empty request id and
        // the title is used as that id.
        if (TextUtils.isEmpty(title)) {
            title = UUID.randomUUID().toString();
        }
        String remoteVideoUrl = getRemoteUploadsKeyPrefix() + "/" +
                title + "/" + imgUri.getLastPathSegment();
        Bundle data = new Bundle();
        // Type 3 makes FileUploadService create a VideoAdvUploadTask, which gets the service as
        // its end-of-task listener.
        data.putInt("upload_type", 3);
        data.putString("video_title_key", title);
        data.putString("local_video_url_key", imgUri.getPath());
        data.putString("remote_video_object_key", remoteVideoUrl);
        // While a task with this title stays in the service's task map, a repeated START with the
        // same title is only logged.
        FileUploadRequest request = new FileUploadRequest.Builder()
                .setRequestId(title)
                .setRequestAction(FileUploadRequest.RequestAction.START)
                .setData(data)
                .build();
        Context applicationContext = ContextUtil.getContext();
        Intent serviceIntent = FileUploadService.createFileUploadIntent(
                applicationContext, request);
        applicationContext.startService(serviceIntent);
    }

    @SuppressLint("DefaultLocale")
    public String getRemoteUploadsKeyPrefix() {
        // Formats the date with the device's default time zone, so the folder name reflects local
        // time.
        return String.format(UPLOADS_KEY_TEMPLATE_ADV_VIDEO,
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                UserUtil.getInstance().getUid());
    }
}
