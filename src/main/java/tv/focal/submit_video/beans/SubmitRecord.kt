/*
 * Wraps a MyContent and adds a mutable selected flag; every overridden getter forwards to the
 * wrapped object.
 */
package tv.focal.submit_video.beans

import tv.focal.base.domain.channel.MyContent

data class SubmitRecord(private val myContent: MyContent, var selected: Boolean) : MyContent() {
    override fun getTitle(): String = myContent.title

    override fun getUrl(): String = myContent.url

    override fun getCover(): String = myContent.cover

    override fun getUserId(): Long = myContent.userId

    override fun getUploadTime(): Long = myContent.uploadTime
}
