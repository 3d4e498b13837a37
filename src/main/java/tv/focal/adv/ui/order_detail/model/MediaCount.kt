/*
 * Holds separate video and image counts as plain integers.
 */
package tv.focal.adv.ui.order_detail.model

data class MediaCount(
    val videoCount: Int,
    val imageCount: Int
)
