/*
 * Serial (album) video upload: after the OSS put succeeds, it sends one ContentUpload to
 * ChannelAPI under the channel and album ids, then reports the server's answer or error through
 * local broadcasts that carry the whole FileUploadRequest. Failures of the put are broadcast the
 * same way, and both outcomes end by notifying the OnTaskEndedListener. It posts no progress and
 * no subject events.
 */
package tv.focal.upload.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.upload.ContentUpload;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;
import tv.focal.upload.FileUploadRequest;
import tv.focal.upload.OnTaskEndedListener;

public class VideoSerialUploadTask extends VideoUploadTask {
	private static final String  TAG = VideoSerialUploadTask.class.getCanonicalName();

	protected OnTaskEndedListener   mOnTaskEndedListener;

	public VideoSerialUploadTask(Context context, FileUploadRequest request, OnTaskEndedListener onTaskEndedListener) {
		super(context, request);
		this.mOnTaskEndedListener = onTaskEndedListener;
	}

	/**
	 * Writes the server's result code into the Bundle returned by getData under
	 * file_upload_result_code before attaching the request, so the code travels inside the
	 * request's data.
	 */
	private Intent createFileUploadSuccessIntent(int resultCode) {
		Intent intent = new Intent("tv.focal.android.intent.action.UPLOAD_FILE_SUCCESS");
		// setPackage limits the intent to this app's package.
		intent.setPackage(mContext.getPackageName());
		Bundle bundle = mRequest.getData();
		bundle.putInt("file_upload_result_code", resultCode);
		intent.putExtra("file_upload_request", mRequest);
		return intent;
	}

	private Intent createFileUploadFailedIntent(Throwable throwable) {
		Intent intent = new Intent("tv.focal.android.intent.action.UPLOAD_FILE_FAILED");
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("file_upload_request", mRequest);
		intent.putExtra("file_upload_error", throwable);
		return intent;
	}

	@Override
	protected void onUploadSuccess() {
		Logger.d(TAG + " Upload Successfully!");
		Bundle bundle = mRequest.getData();
		long channelId = bundle.getLong("channel_id_key");
		long albumId = bundle.getLong("album_id_key");
		String albumName = bundle.getString("album_name_key");

		String remoteVideoObjectKey = bundle.getString("remote_video_object_key");
		int videoWidth = bundle.getInt("video_width_key");
		int videoHeight = bundle.getInt("video_height_key");
		int videoDuration = bundle.getInt("video_duration_key");

		ContentUpload contentUpload = new ContentUpload();
		// The content title is the album name; no per-video title is read.
		contentUpload.setTitle(albumName);
		contentUpload.setTag("");
		contentUpload.setUrl(ossPathFromObjectKey(remoteVideoObjectKey));
		contentUpload.setDisplayDuration(videoDuration);
		contentUpload.setWidth(videoWidth);
		contentUpload.setHeight(videoHeight);
		List<ContentUpload> contentUploadList = new ArrayList<>();
		contentUploadList.add(contentUpload);

		ChannelAPI.uploadSerialVideos(channelId, albumId, albumName, contentUploadList).subscribe(new HttpObserver<ApiResp>() {
			@Override
			public void onNext(ApiResp resp) {
				// Every response code, including non-zero ones, goes out as the success broadcast,
				// so it is up to receivers to inspect the code.
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(createFileUploadSuccessIntent(resp.getCode()));
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(createFileUploadFailedIntent(e));
			}
		});

		// Runs once subscribe returns, not from inside the observer's callbacks.
		mOnTaskEndedListener.onTaskEnded(this);
	}

	@Override
	protected void onUploadFailed(ClientException clientException, ServiceException serviceException) {
		Logger.d(TAG + "Upload failed!");
		// The two exceptions are handled separately: with both set, two failure broadcasts go out;
		// with neither set, none goes out, though the listener is still notified.
		if (clientException != null) {
			clientException.printStackTrace();
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(createFileUploadFailedIntent(clientException));
		}
		if (serviceException != null) {
			// 服务异常
			Logger.e(TAG, serviceException.getErrorCode());
			Logger.e(TAG, serviceException.getRequestId());
			Logger.e(TAG, serviceException.getHostId());
			Logger.e(TAG, serviceException.getRawMessage());
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(createFileUploadFailedIntent(serviceException));
		}
		mOnTaskEndedListener.onTaskEnded(this);
	}
}
