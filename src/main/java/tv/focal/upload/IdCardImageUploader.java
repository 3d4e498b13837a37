/*
 * Starts an upload of an identity-card photo through FileUploadService. The single instance builds
 * a remote key under the current user's identity folder, followed by the title and the file name.
 * It stores the key, the local path and the card side in a type-5 Bundle, then sends a START
 * request whose id is the title.
 */
package tv.focal.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.UUID;

import tv.focal.base.ContextUtil;
import tv.focal.base.util.UserUtil;

public class IdCardImageUploader {

    private static final String TAG = IdCardImageUploader.class.getCanonicalName();

    /**
     * Unlike the ad templates, this one has no date folder. With uid 42, title "card" and file
     * "front.jpg", the key becomes images/users/42/identity/card/front.jpg.
     */
    private static final String UPLOADS_KEY_TEMPLATE_ID_CARD =
            "images/users/%d/identity";

    /**
     * Stored under id_card_face_key: 0 marks the back side and 1 the front.
     */
    public static final int ID_CARD_FACE_BACK_SIDE = 0;
    public static final int ID_CARD_FACE_FRONT_SIDE = 1;

    private static IdCardImageUploader sInstance;

    static {
        sInstance = new IdCardImageUploader();
    }

    public static IdCardImageUploader getInstance() {
        return sInstance;
    }

    private IdCardImageUploader() {

    }

    public void uploadIdCardImage(@NonNull String title, @NonNull Uri imgUri, int face) {
        // A random UUID stands in for an empty title, because the title becomes the request id and
        // the builder throws on an empty id.
        if (TextUtils.isEmpty(title)) {
            title = UUID.randomUUID().toString();
        }
        String remoteImageUrl = getRemoteUploadsKeyPrefix() + "/" +
                title + "/" + imgUri.getLastPathSegment();
        Bundle data = new Bundle();
        // Type 5 makes FileUploadService create an IdCardUploadTask.
        data.putInt("upload_type", 5);
        data.putInt("id_card_face_key", face);
        data.putString("local_id_card_url_key", imgUri.getPath());
        data.putString("remote_id_card_url_key", remoteImageUrl);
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
    public static String getRemoteUploadsKeyPrefix() {
        return String.format(UPLOADS_KEY_TEMPLATE_ID_CARD, UserUtil.getInstance().getUid());
    }
}
