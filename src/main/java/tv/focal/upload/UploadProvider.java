/*
 * Routed IUploadProvider that forwards video uploads to MediaFilesUploader, using upload type 1
 * for serial videos and 2 for regular ones.
 */
package tv.focal.upload;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.UUID;

import tv.focal.base.modules.upload.IUploadProvider;

@Route(path = "/upload/service")
public class UploadProvider implements IUploadProvider{
    @Override
    public void init(Context context) {
    }

    @Override
    public void uploadSerialVideo(Context context, String taskId, String localVideoPath) {
        MediaFilesUploader.getInstance().uploadRecordMediaFiles(
                taskId, localVideoPath, 1, UUID.randomUUID().toString());
    }

    @Override
    public void uploadRegularVideo(Context context, String taskId, String localVideoPath, String title) {
        MediaFilesUploader.getInstance().uploadRecordMediaFiles(
                taskId, localVideoPath, 2, title);
    }
}
