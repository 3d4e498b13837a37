/*
 * Image upload for adverts: on success it reads the local image's size, builds an AdvUploadParam
 * with type 1 and zero duration, and posts it along with a success event. Progress is posted both
 * as a percentage and as raw byte counts, and failure logs the exception details and posts failure
 * events. ImageUploadTask runs the transfer itself.
 */
package tv.focal.upload.task;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.orhanobut.logger.Logger;

import tv.focal.base.data.AdvUploadParam;
import tv.focal.base.domain.oss.ImageConfigInfo;
import tv.focal.base.subject.UploadProgressSubject;
import tv.focal.base.subject.UploadSuccessSubject;
import tv.focal.base.util.ImageInfoUtil;
import tv.focal.upload.EventUploadStatus;
import tv.focal.upload.FileUploadRequest;

public class ImageAdvUploadTask extends ImageUploadTask {
    private static final String TAG = VideoRegularUploadTask.class.getCanonicalName();

    public ImageAdvUploadTask(Context context, FileUploadRequest request) {
        super(context, request);
    }

    @Override
    protected void onUploadProgress(long currentSize, long totalSize) {
        super.onUploadProgress(currentSize, totalSize);
        // The percentage uses float math, so 512 of 2048 bytes gives 25; a totalSize of 0 makes
        // the division infinite or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        UploadProgressSubject.getInstance().post((int) (currentSize * 100.0F / totalSize));
        EventUploadStatus.postProcess(getRequest().getId(), currentSize, totalSize);
    }

    @Override
    protected void onUploadSuccess() {
        Bundle bundle = mRequest.getData();
        String imageTitle = bundle.getString("image_title_key");
        String localImageUrl = bundle.getString("local_image_url_key");
        String imageRemoteObjectKey = bundle.getString("remote_image_object_key");

        // Width and height are read from the local file at success time, not taken from the
        // Bundle.
        ImageConfigInfo imageConfigInfo = ImageInfoUtil.getImageInfo(localImageUrl);
        int width = imageConfigInfo.getWidth();
        int height = imageConfigInfo.getHeight();

        // Height is passed before width in these constructor arguments.
        AdvUploadParam advUploadParam = new AdvUploadParam(0L, ossPathFromObjectKey(imageRemoteObjectKey), imageTitle, height, width);
        advUploadParam.setType(1);

        UploadSuccessSubject.INSTANCE.post(advUploadParam);
        EventUploadStatus.postSuccess(getRequest().getId());
    }

    @Override
    protected void onUploadFailed(ClientException clientException, ServiceException serviceException) {
        Logger.d(TAG + "Upload failed!");
        if (clientException != null) {
            clientException.printStackTrace();
        }
        // A failure may carry either exception, so each one is null-checked, and each
        // ServiceException field is logged as a separate entry.
        if (serviceException != null) {
            // 服务异常
            Logger.e(TAG, serviceException.getErrorCode());
            Logger.e(TAG, serviceException.getRequestId());
            Logger.e(TAG, serviceException.getHostId());
            Logger.e(TAG, serviceException.getRawMessage());
        }
        UploadProgressSubject.getInstance().postFail();
        EventUploadStatus.postFailed(getRequest().getId());
    }


    @Override
    protected String ossPathFromObjectKey(String ossPath) {
        return ("wanzi-product" + ":" + (ossPath));
    }
}
