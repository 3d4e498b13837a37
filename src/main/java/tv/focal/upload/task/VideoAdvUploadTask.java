/*
 * Video upload for adverts, paired with a listener that is told when the task ends. On success it
 * reads duration, rotation and size from the local video, swaps width and height for rotated
 * video, posts an AdvUploadParam of type 2 and a success event carrying the OSS path, then
 * notifies the listener. On failure it logs, posts failure events and notifies the listener as
 * well. Progress goes out both as a percentage and as byte counts.
 */
package tv.focal.upload.task;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.orhanobut.logger.Logger;

import tv.focal.base.data.AdvUploadParam;
import tv.focal.base.domain.oss.VideoConfigInfo;
import tv.focal.base.subject.UploadProgressSubject;
import tv.focal.base.subject.UploadSuccessSubject;
import tv.focal.base.util.VideoInfoUtil;
import tv.focal.upload.EventUploadStatus;
import tv.focal.upload.FileUploadRequest;
import tv.focal.upload.OnTaskEndedListener;

public class VideoAdvUploadTask extends VideoUploadTask {
    private static final String TAG = VideoRegularUploadTask.class.getCanonicalName();

    /**
     * Called with this task once the upload finishes either way; both outcomes call it without a
     * null check, so it has to be set.
     */
    protected OnTaskEndedListener   mOnTaskEndedListener;

    public VideoAdvUploadTask(Context context, FileUploadRequest request, OnTaskEndedListener onTaskEndedListener) {
        super(context, request);
        this.mOnTaskEndedListener = onTaskEndedListener;
    }

    @Override
    protected void onUploadProgress(long currentSize, long totalSize) {
        super.onUploadProgress(currentSize, totalSize);
        UploadProgressSubject.getInstance().post((int) (currentSize * 100.0F / totalSize));
        EventUploadStatus.postProcess(getRequest().getId(), currentSize, totalSize);
    }

    @Override
    protected void onUploadSuccess() {
        Bundle bundle = mRequest.getData();
        String videoTitle = bundle.getString("video_title_key");
        String localVideoUrl = bundle.getString("local_video_url_key");
        String videoRemoteObjectKey = bundle.getString("remote_video_object_key");

        VideoConfigInfo videoConfigInfo = VideoInfoUtil.getVideoInfo(localVideoUrl);
        long duration = videoConfigInfo.getDuration();
        int rotation = videoConfigInfo.getRotation();
        int width;
        int height;
        // Any rotation other than 0 or 180 swaps the axes: a 1920x1080 stream at 90 degrees is
        // reported as width 1080 and height 1920.
        if (rotation == 0 || rotation == 180) {
            width = videoConfigInfo.getWidth();
            height = videoConfigInfo.getHeight();
        } else {
            width = videoConfigInfo.getHeight();
            height = videoConfigInfo.getWidth();
        }

        // Height precedes width in the constructor arguments, and the duration comes from the file
        // rather than from the Bundle.
        AdvUploadParam advUploadParam = new AdvUploadParam(duration, ossPathFromObjectKey(videoRemoteObjectKey), videoTitle, height, width);
        advUploadParam.setType(2);

        UploadSuccessSubject.INSTANCE.post(advUploadParam);
        EventUploadStatus.postSuccess(getRequest().getId(), ossPathFromObjectKey(videoRemoteObjectKey));

        // The listener is notified only after both success posts, so whatever it does when the
        // task ends follows those events.
        mOnTaskEndedListener.onTaskEnded(this);
    }

    @Override
    protected void onUploadFailed(ClientException clientException, ServiceException serviceException) {
        Logger.d(TAG + "Upload failed!");
        if (clientException != null) {
            clientException.printStackTrace();
        }
        if (serviceException != null) {
            // 服务异常
            Logger.e(TAG, serviceException.getErrorCode());
            Logger.e(TAG, serviceException.getRequestId());
            Logger.e(TAG, serviceException.getHostId());
            Logger.e(TAG, serviceException.getRawMessage());
        }
        UploadProgressSubject.getInstance().postFail();
        EventUploadStatus.postFailed(getRequest().getId());
        mOnTaskEndedListener.onTaskEnded(this);
    }

    @Override
    protected String ossPathFromObjectKey(String ossPath) {
        return ("wanzi-product" + ":" + (ossPath));
    }
}
