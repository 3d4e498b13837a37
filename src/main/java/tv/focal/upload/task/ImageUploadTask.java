/*
 * Base for image uploads: upload() takes the local path and object key from the request Bundle and
 * starts an asynchronous OSS put as image/jpeg. The SDK's progress callback is forwarded to
 * onUploadProgress, and its completion callback goes to onUploadSuccess or onUploadFailed, which
 * subclasses implement to report the result.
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

public abstract class ImageUploadTask extends BaseFileUploadTask {
    ImageUploadTask(Context context, FileUploadRequest request) {
        super(context, request);
    }

    @Override
    protected void upload() {
        Bundle data = mRequest.getData();
        String localImageUrl = (String) data.get("local_image_url_key");
        String remoteImageObjectKey = (String) data.get("remote_image_object_key");
        uploadAsyncImpl(remoteImageObjectKey, localImageUrl, "image/jpeg");
    }

    private void uploadAsyncImpl(String ossPath, String fileUrl, String ossFileType) {
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType(ossFileType);
        PutObjectRequest putObjectRequest = new PutObjectRequest("wanzi-product", ossPath, fileUrl, objectMetadata);
        // The progress hook receives the byte counts as the SDK reports them; the default
        // implementation does nothing.
        putObjectRequest.setProgressCallback((request, currentSize, totalSize) -> onUploadProgress(currentSize, totalSize));
        AliOssUtils.getInstance(ContextUtil.getContext()).getOSS().asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                onUploadSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Both exceptions are passed through unchanged, so overrides see whichever ones
                // the SDK supplied.
                onUploadFailed(clientException, serviceException);
            }
        });
    }

    protected void onUploadProgress(long currentSize, long totalSize) {

    }

    protected abstract void onUploadSuccess();

    protected abstract void onUploadFailed(ClientException clientException, ServiceException serviceException);


    /**
     * Builds the stored URL as bucket, colon, key: key "ads/1.jpg" becomes
     * "wanzi-product:ads/1.jpg", and a null key becomes "wanzi-product:null" through string
     * concatenation.
     */
    protected String ossPathFromObjectKey(String ossPath) {
        return ("wanzi-product" + ":" + (ossPath));
    }
}
