/*
 * Pairs an integer download status with an optional reason text.
 */
package tv.focal.base.upgrade

data class DownloadStatus(
    val status: Int,
    val reason: String? = null
)
