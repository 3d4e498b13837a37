/*
 * Starts an upload of a custom ad image by sending a request to FileUploadService. The single,
 * eagerly created instance builds a remote object key from a prefix stamped with the date and user
 * id, then the title, then the file's last path segment. It puts upload type 6, the title, the
 * local path and that key into a Bundle. It then starts the service with a START request whose id
 * is the title.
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

public class AdvImageUploader {

    private static final String TAG = AdvImageUploader.class.getCanonicalName();

    /**
     * Filled with the current date in yyyy-MM-dd form and the user id. With uid 42, title "sale"
     * and file "pic.jpg", the key becomes
     * images/image-custom-adv/<yyyy-MM-dd>/users/42/sale/pic.jpg.
     */
    private static final String UPLOADS_KEY_TEMPLATE_ADV_IMAGE =
            "images/image-custom-adv/%s/users/%d";

    private static AdvImageUploader sInstance;

    static {
        sInstance = new AdvImageUploader();
    }

    public static AdvImageUploader getInstance() {
        return sInstance;
    }

    private AdvImageUploader() {

    }

    public void uploadAdvImage(@NonNull String title, @NonNull Uri imgUri) {
        // An empty title becomes a random UUID, because the title doubles as the request id and
        // FileUploadRequest.Builder.build throws on an empty id.
        if (TextUtils.isEmpty(title)) {
            title = UUID.randomUUID().toString();
        }
        String remoteImageUrl = getRemoteUploadsKeyPrefix() + "/" +
                title + "/" + imgUri.getLastPathSegment();
        Bundle data = new Bundle();
        // FileUploadService.getTask maps type 6 to ImageAdvUploadTask.
        data.putInt("upload_type", 6);
        data.putString("image_title_key", title);
        data.putString("local_image_url_key", imgUri.getPath());
        data.putString("remote_image_object_key", remoteImageUrl);
        // Using the title as the id means a second upload with the same title is ignored while the
        // first is still recorded in the service's task map.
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
        // SimpleDateFormat uses the device's default time zone and locale, so the date folder
        // follows local time.
        return String.format(UPLOADS_KEY_TEMPLATE_ADV_IMAGE,
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                UserUtil.getInstance().getUid());
    }
}
