/*
 * Marks upload states from pending through uploading to uploaded or failed.
 */
package tv.focal.adv.order_account_old.datas

@Deprecated(message = "removed")
enum class AdvUploadStatus {
    PENDING, UPLOADING, UPLOADED, UPLOAD_FAILED,
}
