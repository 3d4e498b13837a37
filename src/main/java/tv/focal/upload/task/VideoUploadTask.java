/*
 * Base for video uploads: upload() takes the local path and object key from the request Bundle and
 * starts an asynchronous OSS put with content type video/mpeg4. The SDK's progress callback goes
 * to onUploadProgress, and its completion goes to onUploadSuccess or onUploadFailed, which
 * subclasses implement to report results and end the task.
 */
package tv.focal.upload.task;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import tv.focal.base.ContextUtil;
import tv.focal.upload.AliOssUtils;
import tv.focal.upload.FileUploadRequest;

public abstract class VideoUploadTask extends BaseFileUploadTask {
	
	VideoUploadTask(Context context, FileUploadRequest request) {
		super(context, request);
	}
	
	@Override
	protected void upload() {
		Bundle data = mRequest.getData();
		// A missing key yields null, and a value that is not a String fails the cast.
		String localVideoUrl = (String) data.get("local_video_url_key");
		String remoteVideoObjectKey = (String) data.get("remote_video_object_key");
		uploadAsyncImpl(remoteVideoObjectKey, localVideoUrl, "video/mpeg4");
	}

	private void uploadAsyncImpl(String ossPath, String fileUrl, String ossFileType) {
		ObjectMetadata objectMetadata = new ObjectMetadata();
		objectMetadata.setContentType(ossFileType);
		PutObjectRequest putObjectRequest = new PutObjectRequest("wanzi-product", ossPath, fileUrl, objectMetadata);
		// The progress lambda ignores the request argument and forwards only the byte counts.
		putObjectRequest.setProgressCallback((request, currentSize, totalSize) -> onUploadProgress(currentSize, totalSize));
		AliOssUtils.getInstance(ContextUtil.getContext()).getOSS().asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				onUploadSuccess();
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				onUploadFailed(clientException, serviceException);
			}
		});
	}

	protected void onUploadProgress(long currentSize, long totalSize) {

	}

	protected abstract void onUploadSuccess();

	protected abstract void onUploadFailed(ClientException clientException, ServiceException serviceException);


	/**
	 * Returns bucket, colon, key: key "v/clip.mp4" becomes "wanzi-product:v/clip.mp4", and
	 * subclasses store this form as the video URL.
	 */
	protected String ossPathFromObjectKey(String ossPath) {
		return ("wanzi-product" + ":" + (ossPath));
	}
}
