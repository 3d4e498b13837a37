/*
 * Upload outcome callbacks. Each one receives its UploadRequest, so one listener can tell
 * concurrent uploads apart. Progress is reported as offset out of total.
 */
package tv.focal.base.modules.upload;

public interface IUploadCallback {
    void onCanceled(UploadRequest request);
    void onProgress(UploadRequest request,long offset,long total);
    void onSuccess(UploadRequest request);
    void onFailed(UploadRequest request);
}
