/*
 * Holds one media file's upload state (type, path, list position, status and percent progress)
 * plus an optional callback for the result.
 */
package tv.focal.adv.ui.adapter

import tv.focal.base.modules.upload.UploadResult

data class UploadingMedia(
        val resourceType: Int,
        val localPath: String,
        var callback: ((UploadResult) -> Unit)? = null,
        var position: Int = 1,
        var uploadStatus: AdvUploadStatus = AdvUploadStatus.PENDING,
        var progress: Int = 0) {
    // Items are identified by their local file path only
    override fun equals(other: Any?): Boolean {
        if (other is UploadingMedia && other.localPath == localPath) {
            return true
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Hashing only the path matches equals, so items that differ in progress or status still
        // hash alike in sets and maps.
        return localPath.hashCode()
    }
}
