/*
 * Uploads one UploadingMedia through UploadModule's service and acts as that upload's callback. It
 * writes progress and status back onto the same object and tells OrderAccountViewModel to refresh
 * the row or drop the media. Success, failure and cancellation each remove the media from the view
 * model.
 */
package tv.focal.adv.order_account_old

import tv.focal.adv.order_account_old.datas.AdvUploadStatus
import tv.focal.adv.order_account_old.datas.UploadingMedia
import tv.focal.base.modules.upload.IUploadCallback
import tv.focal.base.modules.upload.UploadModule
import tv.focal.base.modules.upload.UploadRequest

class UploadAdvTask(private val target: UploadingMedia, private val orderAccountViewModel: OrderAccountViewModel) : IUploadCallback {
    private var successCallback: (() -> Unit)? = null

    override fun onProgress(request: UploadRequest?, current: Long, total: Long) {
        // Float percentage: 512 of 2048 bytes gives 512f / 2048 * 100 = 25f. With a total of 0,
        // the float division yields Infinity or NaN instead of throwing.
        target.progress = current * 1f / total * 100
        // Refreshes only this media's row, found by its index.
        orderAccountViewModel.notifySetChanged(target.index)
    }

    /**
     * Unlike failure and cancel, this asks for no full refresh itself; the success callback runs
     * last, after the media is removed.
     */
    override fun onSuccess(request: UploadRequest?) {
        target.progress = 100f
        target.uploadStatus = AdvUploadStatus.UPLOADED
        orderAccountViewModel.removeUploadMedia(target)
        successCallback?.invoke()
    }

    override fun onFailed(request: UploadRequest?) {
        target.uploadStatus = AdvUploadStatus.UPLOAD_FAILED
        orderAccountViewModel.removeUploadMedia(target)
        orderAccountViewModel.notifySetChanged()
    }

    /**
     * A cancellation is recorded the same way as a failure.
     */
    override fun onCanceled(request: UploadRequest?) {
        target.uploadStatus = AdvUploadStatus.UPLOAD_FAILED
        orderAccountViewModel.removeUploadMedia(target)
        orderAccountViewModel.notifySetChanged()
    }

    fun start(success: () -> Unit) {
        // Stored before the upload starts, so a success reported by the service can reach it.
        this.successCallback = success
        UploadModule.getService().startUpload(
            UploadRequest.newRequest().setPath(target.localPath).setResourceType(target.resourceType),
            this
        )
        target.uploadStatus = AdvUploadStatus.UPLOADING
    }
}
