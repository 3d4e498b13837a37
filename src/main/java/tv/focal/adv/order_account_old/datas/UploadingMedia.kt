/*
 * Tracks one media upload: its type, local path, status, index and progress. Equality and hashing
 * follow localPath, so two entries for the same file count as equal.
 */
package tv.focal.adv.order_account_old.datas

@Deprecated(message = "")
data class UploadingMedia(val resourceType:Int,val localPath:String,var uploadStatus: AdvUploadStatus = AdvUploadStatus.PENDING,
                          var index:Int = 1,var progress:Float = 0f) {
    /**
     * Reading this before it is assigned throws.
     */
    lateinit var uploadTaskId:String

    override fun equals(other: Any?): Boolean {
        if (other is UploadingMedia && other.localPath == this.localPath) {
            return true
        }
        return super.equals(other)
    }



    override fun hashCode(): Int {
        return localPath.hashCode()
    }
}
