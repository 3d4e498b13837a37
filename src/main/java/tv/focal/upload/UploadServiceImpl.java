/*
 * Older upload service that starts FileUploadService for a single video or image and reports its
 * status to a per-request callback. init must run first: it creates the request map and subscribes
 * to EventUploadStatus on the main thread, matching each event to its request by id. When a
 * request finishes or fails it is removed from the map. It also completes the observable most
 * recently returned by launchPublish, if one is waiting.
 */
package tv.focal.upload;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import tv.focal.base.ContextUtil;
import tv.focal.base.modules.upload.IUploadCallback;
import tv.focal.base.modules.upload.IUploadService;
import tv.focal.base.modules.upload.UploadRequest;
import tv.focal.base.thirdparty.rxbus.RxBus2;

@Deprecated
@Route(path = "/upload/service_impl")
public class UploadServiceImpl implements IUploadService {
    /**
     * Emitter of the latest subscribed launchPublish observable. It is cleared after emitting
     * once, so a result is delivered at most once.
     */
    private ObservableEmitter<Boolean> publishEmitter;
    /**
     * Requests started by startUpload that have not yet finished or failed, keyed by request id.
     * Null until init runs.
     */
    private Map<String, UploadRequest> requestMap;

    @Override
    public String startUpload(UploadRequest uploadRequest, @Nullable IUploadCallback callback) {
        String requestId = UUID.randomUUID().toString();
        // The key is the IdCardImageUploader prefix, then the new request id, then the file's last
        // path segment, whatever the resource type.
        String ossKey = IdCardImageUploader.getRemoteUploadsKeyPrefix() + "/" + requestId + "/" +
            uploadRequest.getUri().getLastPathSegment();
        Bundle extras = new Bundle();
        // resource type 2 is a video, anything else is uploaded as an image
        if (uploadRequest.getResourceType() == 2) {
            extras.putInt("upload_type", 3);
            extras.putString("video_title_key", requestId);
            extras.putString("local_video_url_key", uploadRequest.getUri().getPath());
            extras.putString("remote_video_object_key", ossKey);
        } else {
            extras.putInt("upload_type", 6);
            extras.putString("image_title_key", requestId);
            extras.putString("local_image_url_key", uploadRequest.getUri().getPath());
            extras.putString("remote_image_object_key", ossKey);
        }

        FileUploadRequest fileUploadRequest = new FileUploadRequest.Builder()
                .setRequestId(requestId)
                .setRequestAction(FileUploadRequest.RequestAction.START)
                .setData(extras)
                .build();
        Context context = ContextUtil.getContext();
        context.startService(FileUploadService.createFileUploadIntent(context, fileUploadRequest));
        // The request is registered by id after the service starts, so later status events can
        // find it and its callback.
        uploadRequest.setCallback(callback);
        requestMap.put(requestId, uploadRequest);
        return requestId;
    }

    @Override
    public void init(Context context) {
        requestMap = new HashMap<>();
        RxBus2.getDefault()
            .toObservable(EventUploadStatus.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(s -> {
                    UploadRequest uploadRequest = requestMap.get(s.requestId);
                    // Events for unknown ids, or for requests without a callback, are ignored
                    // entirely, including for the publish emitter.
                    if (uploadRequest == null) return;
                    IUploadCallback callback = uploadRequest.getCallback();
                    if (callback == null) return;
                    // 0: progress, 1: success, 2: failed
                    switch (s.status) {
                        case 0:
                            callback.onProgress(uploadRequest, s.current, s.total);
                            break;
                        case 1:
                            // The event's adv_url is copied into the request's extras before
                            // onSuccess, so the callback can read it.
                            uploadRequest.extras.putString("adv_url", s.advUrl);
                            callback.onSuccess(uploadRequest);
                            if (publishEmitter != null) {
                                publishEmitter.onNext(true);
                                publishEmitter.onComplete();
                                publishEmitter = null;
                            }
                            requestMap.remove(s.requestId);
                            break;
                        case 2:
                            callback.onFailed(uploadRequest);
                            if (publishEmitter != null) {
                                publishEmitter.onNext(false);
                                publishEmitter.onComplete();
                                publishEmitter = null;
                            }
                            requestMap.remove(s.requestId);
                            break;
                    }
                });
    }

    @Override
    public Observable<Boolean> launchPublish(Context context,
            ArrayList<String> paths, long channelId) {
        PublishVideoActivity.start(context, paths, channelId);
        // The emitter is captured on subscribe, and a later subscription replaces it. Only the
        // newest subscriber receives the outcome of the next tracked upload that succeeds or
        // fails.
        return Observable.create(e -> publishEmitter = e);
    }
}
