/*
 * Feeds a RecyclerView one header string, then media still uploading, then media already uploaded,
 * and rebuilds the flat item list from these parts after every change. Inserting a path puts a
 * PENDING UploadingMedia at the front of the uploading part. Binding that row starts an
 * UploadingTask and marks it UPLOADING. Later binds show its progress until it reaches 100, flip
 * it to UPLOADED and then remove the row after layout. Clicks on each row kind go to the optional
 * callbacks, and an uploaded row with no click callback opens a preview instead.
 */
package tv.focal.adv.ui.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import java.io.IOException

import me.drakeet.multitype.MultiTypeAdapter

import tv.focal.adv.R
import tv.focal.adv.fragment.ImageDisplayDialogFragment
import tv.focal.adv.view.LoadingVideoView
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.modules.album.MediaModule
import tv.focal.base.modules.upload.UploadResult
import tv.focal.base.rv.BaseItemViewBinder
import tv.focal.base.rv.ViewHolder
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.ImageUtil
import tv.focal.base.util.VideoInfoUtil

class UploadAdvRvAdapter(private val headerText: String) : MultiTypeAdapter() {

    var onHeaderClicked: (() -> Unit)? = null
    var onUploadingItemClicked: ((Int, UploadingMedia) -> Unit)? = null
    var onUploadedItemClicked: ((Int, CustomAdvMedia) -> Unit)? = null
    var onUploadedLongClicked: ((Int, CustomAdvMedia) -> Unit)? = null

    /**
     * Both lists are merged by collectItems, so edits here show only once super.setItems and a
     * notify call follow.
     */
    private var uploadedList: MutableList<Any> = mutableListOf()
    private val uploadingList = mutableListOf<UploadingMedia>()

    companion object {
        // Offset from an uploadingList index to an adapter position: index 0 is shown at position
        // 1.
        private const val HEAD_COUNT = 1
        // Progress value at which an uploading item counts as finished.
        private const val MAX_PROGRESS = 100
    }

    private inner class HeaderItemType : BaseItemViewBinder<String>() {

        override fun layoutId(): Int = R.layout.item_upload_add

        override fun convert(holder: ViewHolder, data: String, position: Int) {
            holder.setText(R.id.tv_upload_type, data)
        }
    }

    init {
        val headerHolder = HeaderItemType().apply {
            onItemClickListener = { holder, position, data ->
                onHeaderClicked?.invoke()
            }
        }
        // Binders are chosen by item class, so the header string, UploadingMedia and
        // CustomAdvMedia each get their own row layout.
        register(String::class.java, headerHolder)

        val uploadingBinder = UploadingItemType().apply {
            onItemClickListener = { holder, position, data ->
                onUploadingItemClicked?.invoke(position, data)
            }
        }
        register(UploadingMedia::class.java, uploadingBinder)
        val uploadedBinder = UploadedItemType().apply {
            // With no callback set, invoke yields null and the elvis falls through to the preview;
            // a set callback returns Unit, which suppresses the preview.
            onItemClickListener = { holder, position, data ->
                onUploadedItemClicked?.invoke(position, data)
                    ?: kotlin.run { preViewMedia(holder.itemView, data) }
            }
            onItemLongClickListener = { holder, position, data ->
                onUploadedLongClicked?.invoke(position, data)
            }
        }
        register(CustomAdvMedia::class.java, uploadedBinder)
    }


    private fun preViewMedia(view: View, data: CustomAdvMedia) {
        // Type 1 opens in an image dialog and any other type plays as a video. The view's context
        // must be an Activity, or the cast throws.
        if (data.type == 1) {
            ImageDisplayDialogFragment.show(view.context as Activity, data.url)
        } else {
            MediaModule.beginPreviewVideo(data.videoUrl).preview(view.context as Activity)
        }
    }

    /**
     * With append false the uploaded part is replaced. In both cases the header and uploading
     * items stay in front and the whole list is redrawn.
     */
    fun updateUploadedAdv(list: List<CustomAdvMedia>, append: Boolean = true) {
        if (append) {
            uploadedList.addAll(list)
        } else {
            uploadedList.clear()
            uploadedList.addAll(list)
        }
        super.setItems(collectItems())
        notifyDataSetChanged()
    }

    private fun collectItems(): List<Any> {
        val items = mutableListOf<Any>()
        items.add(headerText)
        items.addAll(uploadingList)
        items.addAll(uploadedList)
        return items
    }

    // Replaces the uploaded items; the header and uploading items are kept in front.
    override fun setItems(items: List<*>) {
        uploadedList.clear()
        items.forEach {
            // A null element throws here, since uploadedList holds only non-null items.
            uploadedList.add(it!!)
        }
        super.setItems(collectItems())
        notifyDataSetChanged()
    }

    /**
     * If the resource type lookup throws, nothing has been added yet and the lists stay unchanged.
     */
    @Throws(IOException::class)
    fun insertUploadingMedia(path: String, callback: ((UploadResult) -> Unit)? = null) {
        val media =
            UploadingMedia(VideoInfoUtil.getResourceTypeForPath(path), path, callback = callback)
        // New uploads go to the top, right below the header, which is why the insert is reported
        // at HEAD_COUNT.
        uploadingList.add(0, media)
        // Renumbers every item after the insert has shifted them; for example, the item now at
        // index 2 gets position 3.
        reCalculateUploadingListPosition()
        super.setItems(collectItems())
        notifyItemInserted(HEAD_COUNT)
    }

    /**
     * Takes an uploadingList index, not an adapter position, so index 0 removes adapter row 1.
     */
    fun removeUploadingMedia(position: Int) {
        uploadingList.removeAt(position)
        super.setItems(collectItems())
        notifyItemRemoved(position + HEAD_COUNT)
    }

    /**
     * Matches by reference, not equals, so the lookup finds this exact item.
     */
    private fun uploadingIndexOf(media: UploadingMedia): Int =
        uploadingList.indexOfFirst { it === media }

    private fun removeUploadingMediaLater(view: View, media: UploadingMedia) {
        // Posted because this runs while a row is being bound, when the list must not change. The
        // index is looked up again when the removal runs, since earlier removals may have shifted
        // it, and an item already gone is skipped.
        view.post {
            val index = uploadingIndexOf(media)
            if (index >= 0) removeUploadingMedia(index)
        }
    }

    private fun reCalculateUploadingListPosition() {
        uploadingList.forEachIndexed { index, item ->
            item.position = index + HEAD_COUNT
        }
    }

    private inner class UploadingItemType : BaseItemViewBinder<UploadingMedia>() {

        override fun layoutId(): Int = R.layout.item_order_selected_adv

        override fun convert(holder: ViewHolder, data: UploadingMedia, position: Int) {
            val ivCover = holder.getView(R.id.iv_image) as ImageView
            // Only a static drawable is shown while uploading: resourceType 1 gets the image
            // default, any other value the video placeholder.
            val placeId: Int = if (data.resourceType == 1) {
                R.mipmap.ic_adv_image_default
            } else {
                R.mipmap.ic_adv_image_placeholder
            }
            GlideApp.with(ivCover)
                .load(placeId)
                .placeholder(placeId)
                .error(placeId)
                .into(ivCover)
            val loadingView = holder.getView(R.id.loading_view) as LoadingVideoView
            loadingView.visibility = View.VISIBLE
            when (data.uploadStatus) {
                AdvUploadStatus.PENDING -> {
                    // The upload starts only when the row is first bound, and the status changes
                    // at once so a rebind doesn't start a second task.
                    val task = UploadingTask(data, adapter)
                    task.start()
                    data.uploadStatus = AdvUploadStatus.UPLOADING
                }
                AdvUploadStatus.UPLOADING -> {
                    loadingView.uploadingProgress = data.progress
                    // At 100 the status flips and a rebind is posted; that rebind lands in the
                    // UPLOADED branch, which removes the row.
                    if (data.progress == MAX_PROGRESS) {
                        data.uploadStatus = AdvUploadStatus.UPLOADED
                        holder.itemView.post {
                            val index = uploadingIndexOf(data)
                            if (index >= 0) notifyItemChanged(index + HEAD_COUNT)
                        }
                    }
                }
                // The item is looked up in uploadingList when the removal runs after layout.
                AdvUploadStatus.UPLOAD_FAILED -> {
                    removeUploadingMediaLater(holder.itemView, data)
                }
                AdvUploadStatus.UPLOADED -> removeUploadingMediaLater(holder.itemView, data)
            }
        }
    }

    private class UploadedItemType : BaseItemViewBinder<CustomAdvMedia>() {

        override fun layoutId(): Int = R.layout.item_order_selected_adv

        override fun convert(holder: ViewHolder, data: CustomAdvMedia, position: Int) {
            // Uploaded rows reuse the uploading layout, so the loading overlay is hidden, and the
            // play icon shows only for type 2.
            holder.setVisible(R.id.loading_view, false)
            holder.setVisible(R.id.iv_play, data.type == 2)
            val ivCover = holder.getView(R.id.iv_image) as ImageView
            val placeId: Int = if (data.type == 1) {
                R.mipmap.ic_adv_image_default
            } else {
                R.mipmap.ic_adv_image_placeholder
            }
            GlideApp.with(ivCover)
                .load(
                    ImageUtil.getCompressImageByHeight(
                        if (1 == data.type) data.url else data.cover,
                        R.dimen.media_icon_height
                    )
                )
                .placeholder(placeId)
                .error(placeId)
                .transforms(CenterCrop(), RoundedCorners(DeviceUtil.dp2px(8)))
                .into(ivCover)
            holder.setText(R.id.tv_name, data.name)
        }
    }
}
