/*
 * States an uploading item moves through, from queued to finished or failed.
 */
package tv.focal.adv.ui.adapter

enum class AdvUploadStatus {
    PENDING, UPLOADING, UPLOADED, UPLOAD_FAILED
}
