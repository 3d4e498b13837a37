/*
 * Uploads one media item's local file, writes percent progress into the item and refreshes its
 * adapter row, then hands the upload result to the item's optional callback.
 */
package tv.focal.adv.ui.adapter

import io.reactivex.functions.Consumer
import me.drakeet.multitype.MultiTypeAdapter
import tv.focal.base.modules.upload.IUploadProgress
import tv.focal.base.modules.upload.UploadModule
import tv.focal.base.modules.upload.UploadResult

class UploadingTask(
        private val media: UploadingMedia,
        private val adapter: MultiTypeAdapter
) : IUploadProgress {
    override fun onProgress(cur: Long, total: Long) {
        // Percent of bytes sent, truncated: 512 of 2048 gives 25.
        media.progress = (cur * 100.0f / total).toInt()
        // Redraws only the row whose index is stored in the item.
        adapter.notifyItemChanged(media.position)
    }

    fun start() {
        UploadModule.getServiceNew().upload(media.localPath)
                .setProgressListener(this)
                .subscribe(
                        Consumer<UploadResult> { result ->
                            media.callback?.invoke(result)
                        }
                )
    }
}
