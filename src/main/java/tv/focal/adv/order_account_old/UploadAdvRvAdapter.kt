/*
 * Binds a mixed list of three row kinds: a String header row, media still uploading, and media
 * already uploaded. The init block registers one binder per item class, so the class of each list
 * element picks the row's layout and binder. Each binder's click listeners forward the position
 * and item to the public callback fields, which the owner assigns.
 */
package tv.focal.adv.order_account_old

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import me.drakeet.multitype.MultiTypeAdapter
import tv.focal.adv.R
import tv.focal.adv.order_account_old.datas.UploadingMedia
import tv.focal.adv.view.LoadingVideoView
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.rv.BaseItemViewBinder
import tv.focal.base.rv.ViewHolder
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.ImageUtil

@Deprecated("")
class UploadAdvRvAdapter : MultiTypeAdapter() {
    /**
     * These nullable callbacks are read at click time, not when the binders are registered, so
     * they can be set or replaced any time after construction; while a callback is null, the click
     * does nothing.
     */
    var onHeaderClicked: (() -> Unit)? = null
    var onUploadedItemClicked: ((Int, CustomAdvMedia) -> Unit)? = null
    var onUploadedLongClicked: ((Int, CustomAdvMedia) -> Unit)? = null
    var onUploadingItemClicked: ((Int, UploadingMedia) -> Unit)? = null

    init {
        // Registration keys on the exact item class, so an element of any other class has no
        // registered binder. The header passes no view, position or data on to its callback.
        HeaderItemType().apply {
            onItemClickListener = { _, _, _ ->
                onHeaderClicked?.invoke()
            }
        }.let {
            register(String::class.java, it)
        }

        UploadingItemType().apply {
            onItemClickListener = { _, position, data ->
                onUploadingItemClicked?.invoke(position, data)
            }
        }.let {
            register(UploadingMedia::class.java, it)
        }

        UploadedItemType().apply {
            onItemClickListener = { _, position, data ->
                onUploadedItemClicked?.invoke(position, data)
            }
            onItemLongClickListener = { _, position, data ->
                onUploadedLongClicked?.invoke(position, data)
            }
        }.let {
            register(CustomAdvMedia::class.java, it)
        }
    }

    /**
     * Uses the same item_order_selected_adv layout as uploaded rows, but shows the loading overlay
     * with progress.
     */
    private class UploadingItemType : BaseItemViewBinder<UploadingMedia>() {
        override fun layoutId(): Int {
            return R.layout.item_order_selected_adv
        }

        override fun convert(holder: ViewHolder, data: UploadingMedia, position: Int) {
            holder.getView<LoadingVideoView>(R.id.loading_view).apply {
                visibility = View.VISIBLE

                // progress is a float percentage written by UploadAdvTask; toInt truncates it, so
                // 99.7 shows as 99.
                uploadingProgress = data.progress.toInt()
            }

            holder.getView<ImageView>(R.id.iv_image).apply {
                // resource type 1 is an image
                val placeholder = if (data.resourceType == 1) {
                    R.mipmap.ic_adv_image_default
                } else {
                    R.mipmap.ic_adv_image_placeholder
                }

                // Loads the chosen drawable resource itself rather than the media, so an uploading
                // row shows only the picture for its type; the placeholder and error use that same
                // resource.
                GlideApp
                    .with(this@apply)
                    .load(placeholder)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(this@apply)
            }
        }
    }

    /**
     * Rows for finished uploads; long-click is wired only for this row type.
     */
    private class UploadedItemType : BaseItemViewBinder<CustomAdvMedia>() {
        override fun layoutId(): Int {
            return R.layout.item_order_selected_adv
        }

        override fun convert(holder: ViewHolder, data: CustomAdvMedia, position: Int) {
            // Hides the progress overlay that the shared layout contains.
            holder.setVisible(R.id.loading_view, false)
            // type 1 is an image, type 2 a video
            holder.setVisible(R.id.iv_play, data.type == 2)

            holder.getView<ImageView>(R.id.iv_image).apply {
                val placeholder = if (data.type == 1) {
                    R.mipmap.ic_adv_image_default
                } else {
                    R.mipmap.ic_adv_image_placeholder
                }

                // An image loads its own url and any other type loads its cover. Either goes
                // through ImageUtil.getCompressImageByHeight with the media_icon_height dimension,
                // then is center-cropped and rounded with an 8 dp radius converted to device
                // pixels.
                GlideApp.with(this)
                    .load(
                        ImageUtil.getCompressImageByHeight(
                            if (1 == data.type) {
                                data.url
                            } else {
                                data.cover
                            }, R.dimen.media_icon_height
                        )
                    )
                    .placeholder(placeholder)
                    .error(placeholder)
                    .transforms(CenterCrop(), RoundedCorners(DeviceUtil.dp2px(8))).into(this)
            }
            holder.setText(R.id.tv_name, data.name)
        }
    }

    /**
     * Header row: the String item itself is the text shown in tv_upload_type.
     */
    private class HeaderItemType : BaseItemViewBinder<String>() {
        override fun layoutId(): Int {
            return R.layout.item_upload_add
        }

        override fun convert(holder: ViewHolder, data: String, position: Int) {
            holder.setText(R.id.tv_upload_type, data)
        }
    }
}
