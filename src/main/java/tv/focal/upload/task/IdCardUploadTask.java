/*
 * Uploads an ID card image to the OSS bucket and reports the outcome by posting the request's
 * Bundle, tagged with a result flag, to IdCardUploadSubject. upload() reads the local path and
 * object key from the Bundle and passes them to uploadAsyncImpl, which starts an asynchronous put;
 * the SDK then calls back onSuccess or onFailure.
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
import tv.focal.base.subject.IdCardUploadSubject;
import tv.focal.upload.AliOssUtils;
import tv.focal.upload.FileUploadRequest;

public class IdCardUploadTask extends BaseFileUploadTask {
    public IdCardUploadTask(Context context, FileUploadRequest request) {
        super(context, request);
    }

    @Override
    protected void upload() {
        Bundle data = mRequest.getData();
        // Both values come out of the Bundle by key; a missing key yields null, and a value that
        // is not a String fails the cast.
        String localIdCardUrl = (String) data.get("local_id_card_url_key");
        String remoteIdCardObjectKey = (String) data.get("remote_id_card_url_key");
        uploadAsyncImpl(remoteIdCardObjectKey, localIdCardUrl, "image/jpeg");
    }

    private void uploadAsyncImpl(String ossPath, String fileUrl, String ossFileType) {
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType(ossFileType);
        // The content type is always image/jpeg, whatever the file holds, and the put targets the
        // fixed bucket with the Bundle's object key.
        PutObjectRequest putObjectRequest = new PutObjectRequest("wanzi-product", ossPath, fileUrl, objectMetadata);
        putObjectRequest.setProgressCallback((request, currentSize, totalSize) -> onUploadProgress(currentSize, totalSize));
        AliOssUtils.getInstance(ContextUtil.getContext()).getOSS().asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Bundle data = mRequest.getData();
                // 0 marks success and 1 marks failure under the same key, so a subscriber tells
                // the two outcomes apart by this int alone.
                data.putInt("file_upload_result_key", 0);
                IdCardUploadSubject.getInstance().post(data);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Bundle data = mRequest.getData();
                data.putInt("file_upload_result_key", 1);
                IdCardUploadSubject.getInstance().post(data);
            }
        });
    }

    protected void onUploadProgress(long currentSize, long totalSize) {

    }

    protected String ossPathFromObjectKey(String ossPath) {
        return ("wanzi-product" + ":" + (ossPath));
    }
}
