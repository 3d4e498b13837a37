/*
 * Keeps one process-wide upload-in-progress flag; reset sets it false.
 */
package tv.focal.adv.store

object AdvUploadStore {
    var isUploading = false

    fun reset() {
        isUploading = false
    }
}
