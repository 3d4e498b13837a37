/*
 * Lists uploaded ad images in a RecyclerView, with one fixed header cell at position 0 that opens
 * an image picker, followed by one content cell per CustomAdvMedia. Adapter positions map to list
 * indices by subtracting HEADER_COUNT, so item count, view-type choice and binding all rely on
 * that one offset. updateData replaces the whole list, while addImageItem and removeImageItem push
 * and pop a placeholder at the front. That placeholder sits at adapter position 1, the cell the
 * content holder treats as still uploading.
 */
package tv.focal.adv.order_account_old

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import java.util.LinkedList

import kotlinx.android.extensions.LayoutContainer

import tv.focal.adv.R
import tv.focal.adv.fragment.ImageDisplayDialogFragment
import tv.focal.adv.view.LoadingVideoView
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.modules.FocalRouter
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

/*
* 上传的广告图Adapter
* */
class UploadedAdvImageAdapter(val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Items added at the front land at index 0, which is adapter position 1, right after the
     * header.
     */
    private val advImages = LinkedList<CustomAdvMedia>()
    var onItemClickListener: OnRecyclerViewItemClickListener<CustomAdvMedia>? = null

    /**
     * HEADER_COUNT is the single offset between adapter positions and list indices, so changing it
     * shifts every content cell.
     */
    companion object {
        private const val ITEM_TYPE_HEADER = 0
        private var ITEM_TYPE_CONTENT = 1
        private var HEADER_COUNT = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder = if (ITEM_TYPE_HEADER == viewType) {
            val view = inflater.inflate(R.layout.item_video_selector, parent, false)
            PicSelectorViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_video_uploaded, parent, false)
            UploadedAdvImageViewHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // Includes the header, so an empty list still yields one cell, the picker.
        return advImages.size + HEADER_COUNT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PicSelectorViewHolder -> {
                holder.bindData()
            }

            is UploadedAdvImageViewHolder -> {
                // With one header, adapter position 3 reads list index 2.
                holder.bindData(advImages[position - HEADER_COUNT], position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With an offset of 1, only position 0 falls below it and becomes the header.
        return if (position < HEADER_COUNT) {
            ITEM_TYPE_HEADER
        } else {
            ITEM_TYPE_CONTENT
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list show
     * only after the next call.
     */
    fun updateData(data: List<CustomAdvMedia>) {
        advImages.clear()
        advImages.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Puts an empty media entry at the front to stand for an image being uploaded, then redraws
     * the whole list.
     */
    fun addImageItem() {
        advImages.offerFirst(CustomAdvMedia())
        notifyDataSetChanged()
    }

    /**
     * Drops the front entry; on an empty list pollFirst returns null and only the redraw happens.
     */
    fun removeImageItem() {
        advImages.pollFirst()
        notifyDataSetChanged()
    }

    inner class PicSelectorViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindData() {
            containerView.findViewById<TextView>(R.id.textUploadType).text = containerView.context.getString(R.string.upload_image)
            // Opens the "/album/act/camera" route for a single image with request code 2, so the
            // result goes back to the activity, not to this adapter.
            containerView.findViewById<LinearLayout>(R.id.cardVideoSelector).setOnClickListener {
                (FocalRouter.newInstance("/album/act/camera").withString("type", "SINGLE_IMAGE")
                    .withInt("app", 2)
                    .navigation(activity, 2))
            }
        }
    }

    inner class UploadedAdvImageViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindData(data: CustomAdvMedia, position: Int) {
            GlideApp.with(containerView.findViewById<ImageView>(R.id.imageVideoCover))
                .load(data.url)
                .placeholder(R.mipmap.ic_adv_image_default)
                .error(R.mipmap.ic_adv_image_default)
                .transforms(CenterCrop(), RoundedCorners(DeviceUtil.dp2px(8)))
                .into(containerView.findViewById<ImageView>(R.id.imageVideoCover))

            // Position 1 is the first content cell, where addImageItem puts its placeholder; there
            // the progress view shows while the loading view's uploadingProgress is below 100, and
            // the preview button shows once it reaches 100.
            if (position == 1) {
                containerView.findViewById<LinearLayout>(R.id.previewLayout).visibility = if (containerView.findViewById<LoadingVideoView>(R.id.loadingVideoView).uploadingProgress < 100) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                containerView.findViewById<LoadingVideoView>(R.id.loadingVideoView).visibility = if (containerView.findViewById<LoadingVideoView>(R.id.loadingVideoView).uploadingProgress < 100) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                // Every other content cell is treated as finished: preview shown, progress hidden.
                containerView.findViewById<LinearLayout>(R.id.previewLayout).visibility = View.VISIBLE
                containerView.findViewById<LoadingVideoView>(R.id.loadingVideoView).visibility = View.GONE
            }

            containerView.findViewById<ImageView>(R.id.imageDelete).visibility = View.INVISIBLE

            containerView.findViewById<ImageView>(R.id.imageSelected).visibility = if (data.selected) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            containerView.findViewById<View>(R.id.imageViewSelectionIndicator).visibility =
                if (data.selected) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }

            containerView.findViewById<TextView>(R.id.textMediaName).text = data.name

            containerView.findViewById<TextView>(R.id.textVideoDuration).visibility = View.GONE

            // Flips selection on the list's own entry before calling the listener, so the listener
            // sees the new state; the redraw then updates both selection marks.
            containerView.setOnClickListener {
                data.selected = !data.selected
                this@UploadedAdvImageAdapter.onItemClickListener?.onRecyclerViewItemClick(it, data, position)
                notifyItemChanged(position)
            }

            // Needs the activity passed to the constructor to be a FragmentActivity to reach its
            // fragment manager, or the cast throws ClassCastException.
            containerView.findViewById<LinearLayout>(R.id.previewLayout).setOnClickListener {
                // 打开图片预览
                ImageDisplayDialogFragment.newInstance(data.url).show(
                    (this@UploadedAdvImageAdapter.activity as FragmentActivity).supportFragmentManager, ImageDisplayDialogFragment.TAG
                )
            }
        }
    }
}
