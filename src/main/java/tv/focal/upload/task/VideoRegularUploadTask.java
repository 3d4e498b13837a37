/*
 * Regular video upload for a channel: after the OSS put succeeds, it builds a single ContentUpload
 * from Bundle values, posts the OSS path, and registers the video with the channel through
 * ChannelAPI. It turns the response code into toasts plus progress and status events. Progress
 * goes out both as a percentage and as byte counts, and both outcomes end by notifying the
 * OnTaskEndedListener.
 */
package tv.focal.upload.task;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.upload.ContentUpload;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.base.subject.UploadProgressSubject;
import tv.focal.upload.EventUploadStatus;
import tv.focal.upload.FileUploadRequest;
import tv.focal.upload.OnTaskEndedListener;
import tv.focal.upload.R;

public class VideoRegularUploadTask extends VideoUploadTask {
	private static final String  TAG = VideoRegularUploadTask.class.getCanonicalName();

	protected OnTaskEndedListener   mOnTaskEndedListener;

	public VideoRegularUploadTask(Context context, FileUploadRequest request, OnTaskEndedListener onTaskEndedListener) {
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
		// Unlike the advert path, size, duration and rotation come from the Bundle; getInt and
		// getLong return 0 for a missing key.
		long channelIid = bundle.getLong("channel_id_key");
		int videoDuration = bundle.getInt("video_duration_key");
		int videoRotation = bundle.getInt("video_rotation_key");
		String remoteVideoObjectKey = bundle.getString("remote_video_object_key");
		int videoWidth;
		int videoHeight;
		// Only 90 and 270 swap the axes: a 1280x720 video at 270 degrees is sent as 720 by 1280.
		// Any other value, including 0 and 180, keeps the original order.
		if (videoRotation == 90 || videoRotation == 270) {
			videoWidth = bundle.getInt("video_height_key");
			videoHeight = bundle.getInt("video_width_key");
		} else {
			videoWidth = bundle.getInt("video_width_key");
			videoHeight = bundle.getInt("video_height_key");
		}

		ContentUpload contentUpload = new ContentUpload();
		contentUpload.setTitle(videoTitle);
		contentUpload.setTag("");
		contentUpload.setUrl(ossPathFromObjectKey(remoteVideoObjectKey));
		contentUpload.setDisplayDuration(videoDuration);
		contentUpload.setWidth(videoWidth);
		contentUpload.setHeight(videoHeight);
		List<ContentUpload> contentUploadList = new ArrayList<>();
		contentUploadList.add(contentUpload);

		// The OSS path is published before the server call, so subscribers receive it even when
		// registration later fails.
		UploadProgressSubject.getInstance().postAliYunUrl(ossPathFromObjectKey(remoteVideoObjectKey));

		ChannelAPI.uploadRegularVideos(channelIid, contentUploadList).subscribe(new HttpObserver<ApiResp>() {
			@Override
			public void onNext(ApiResp resp) {
				int code = resp.getCode();
				// Codes 0 and 162 both count as success and differ only in the toast; 901 posts
				// the sensitive-content failure with no toast; any other code shows the server's
				// message and posts failure.
				if (code == 0) { // 0 -> success
					ToastUtils.showShort(R.string.upload_success);
					UploadProgressSubject.getInstance().postSuccess();
					EventUploadStatus.postSuccess(getRequest().getId());
				} else if (code == 162) { // channel no program code -> 162
					ToastUtils.showShort(R.string.upload_success_no_program);
					UploadProgressSubject.getInstance().postSuccess();
					EventUploadStatus.postSuccess(getRequest().getId());
				} else if (code == 901) {
					EventUploadStatus.postFailed(getRequest().getId());
					UploadProgressSubject.getInstance().postSensitiveFail();
				} else { // failed
					ToastUtils.showShort(resp.getMessage());
					EventUploadStatus.postFailed(getRequest().getId());
					UploadProgressSubject.getInstance().postFail();
				}
			}

			@Override
			public void onError(Throwable e) {
				// Errors delivered here skip onNext, and after the base observer's handling they
				// end as a failure with a fixed toast.
				super.onError(e);
				ToastUtils.showShort(R.string.upload_fail);
				UploadProgressSubject.getInstance().postFail();
				EventUploadStatus.postFailed(getRequest().getId());
			}
		});

		// Runs as soon as subscribe returns; whether the server reply has been handled by then
		// depends on how the observable is scheduled.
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
		// Here the listener is notified before the failure status event is posted, which is the
		// reverse of the order in the advert tasks.
		mOnTaskEndedListener.onTaskEnded(this);
		EventUploadStatus.postFailed(getRequest().getId());
	}
}
