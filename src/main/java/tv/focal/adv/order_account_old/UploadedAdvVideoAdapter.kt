/*
 * Shows a RecyclerView list whose first row is a fixed picker tile and whose other rows are
 * uploaded ad videos held in a LinkedList. getItemCount, getItemViewType and onBindViewHolder all
 * offset by HEADER_COUNT, so adapter position p binds advVideos[p - HEADER_COUNT]. smallMode picks
 * compact layouts at holder creation. isWelcome changes the picker tile's action from opening the
 * camera route to picking a video and posting it to AdvVideoChosenSubject, and it also limits
 * selection to one item. Tapping a video row toggles its selected flag, reports the row to the
 * listener and rebinds it.
 */
package tv.focal.adv.order_account_old

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import java.util.LinkedList

import kotlinx.android.extensions.LayoutContainer

import tv.focal.adv.R
import tv.focal.adv.view.LoadingVideoView
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.modules.FocalRouter
import tv.focal.base.modules.album.AlbumIntent
import tv.focal.base.modules.album.MediaModuleKt
import tv.focal.base.modules.album.videoTimePreHandleMediaPickConfig
import tv.focal.base.subject.AdvVideoChosenSubject
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DateUtil
import tv.focal.base.util.DeviceUtil
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

class UploadedAdvVideoAdapter(
        val activity: Activity,
        val onItemClickListener: OnRecyclerViewItemClickListener<CustomAdvMedia>? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds content rows only, because the header is not stored here; index i appears at adapter
     * position i + 1.
     */
    internal var advVideos = LinkedList<CustomAdvMedia>()
    /**
     * Set to the tapped adapter position, header included, when a video is selected in welcome
     * mode; this adapter never reads it back.
     */
    internal var curPos = -1
    /**
     * Read only in onCreateViewHolder, so changing it after holders exist does not swap layouts
     * that are already inflated.
     */
    var smallMode = false
    var isWelcome = false

    /**
     * The header type gets the selector layout and every other type gets the uploaded-video
     * layout; each has a normal and a small variant chosen by smallMode.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (ITEM_TYPE_HEADER == viewType) {
            val view = inflater.inflate(if (smallMode) {
                R.layout.item_video_selector_small
            } else {
                R.layout.item_video_selector
            }, parent, false)
            return VideoSelectorViewHolder(view)
        } else {
            val view = inflater.inflate(if (smallMode) {
                R.layout.item_video_uploaded_small
            } else {
                R.layout.item_video_uploaded
            }, parent, false)
            return UploadedAdvVideoViewHolder(view)
        }
    }

    /**
     * Never below 1, because the selector tile is shown even when there are no videos.
     */
    override fun getItemCount(): Int {
        return advVideos.size + HEADER_COUNT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoSelectorViewHolder) {
            holder.bindData()
        } else if (holder is UploadedAdvVideoViewHolder) {
            // Subtracts the header offset, so position 3 binds advVideos[2].
            holder.bindData(advVideos[position - HEADER_COUNT], position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < HEADER_COUNT) {
            ITEM_TYPE_HEADER
        } else {
            ITEM_TYPE_CONTENT
        }
    }

    /**
     * Refills the existing list in place rather than replacing advVideos, then redraws every row.
     */
    fun updateData(data: List<CustomAdvMedia>) {
        advVideos.clear()
        advVideos.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Inserts an empty CustomAdvMedia at the front, so it appears at adapter position 1 directly
     * under the selector, which is the row bindData treats as the uploading slot.
     */
    fun addVideoItem() {
        advVideos.offerFirst(CustomAdvMedia())
        notifyDataSetChanged()
    }

    /**
     * Drops the front item, the slot addVideoItem inserts; on an empty list pollFirst returns null
     * and nothing is removed.
     */
    fun removeVideoItem() {
        advVideos.pollFirst()
        notifyDataSetChanged()
    }

    inner class VideoSelectorViewHolder(override val containerView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData() {
            containerView.findViewById<TextView>(R.id.textUploadType).text = containerView.context.getString(R.string.upload_video)
            containerView.findViewById<LinearLayout>(R.id.cardVideoSelector).setOnClickListener {
                if (!isWelcome) {
                    // Opens the camera route with request code 1, so the result comes back through
                    // the activity's onActivityResult.
                    FocalRouter.newInstance("/album/act/camera").withString("type", "VIDEO").withInt("app", 1).navigation(activity, 1)

                } else {
                    // Posts the first picked video's path, and its size under the "duration" key,
                    // as a Bundle on AdvVideoChosenSubject.
                    MediaModuleKt.service.pickVideo(activity, videoTimePreHandleMediaPickConfig()).subscribe { videos ->
                        val bundle = Bundle()
                        bundle.putString("path", videos[0].path)
                        bundle.putLong("duration", videos[0].size)
                        AdvVideoChosenSubject.post(bundle)
                    }

                }

            }
        }
    }

    inner class UploadedAdvVideoViewHolder(override val containerView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(data: CustomAdvMedia, position: Int) {
            GlideApp.with(containerView.findViewById<ImageView>(R.id.imageVideoCover)).load(data.cover).placeholder(R.mipmap.ic_adv_image_placeholder).error(R.mipmap.ic_adv_image_placeholder).transforms(CenterCrop(), RoundedCorners(DeviceUtil.dp2px(8))).into(containerView.findViewById<ImageView>(R.id.imageVideoCover))
            // Position 1 is the first content row, where addVideoItem puts its new slot. That row
            // shows the loader while its LoadingVideoView's uploadingProgress is below 100 and the
            // preview from 100 up; every other row always shows the preview.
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
                containerView.findViewById<LinearLayout>(R.id.previewLayout).visibility = View.VISIBLE
                containerView.findViewById<LoadingVideoView>(R.id.loadingVideoView).visibility = View.GONE
            }
            containerView.findViewById<LinearLayout>(R.id.mediaNameView).visibility = if (data.name.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            containerView.findViewById<TextView>(R.id.textMediaName).text = data.name
            containerView.findViewById<TextView>(R.id.textVideoDuration).text = DateUtil.periodToString(data.duration)
            // Always hidden in this list; INVISIBLE keeps its space in the layout.
            containerView.findViewById<ImageView>(R.id.imageDelete).visibility = View.INVISIBLE
            // The checkmark and the indicator below both follow data.selected and use INVISIBLE
            // rather than GONE, so toggling does not shift the row.
            containerView.findViewById<ImageView>(R.id.imageSelected).visibility = if (data.selected) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            containerView.findViewById<View>(R.id.imageViewSelectionIndicator).visibility = if (data.selected) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            // Captures this bind's data and position; each click ends in notifyItemChanged, so the
            // row is rebound with fresh values.
            containerView.setOnClickListener { view ->
                data.selected = !data.selected
                // Only a select in welcome mode clears the other items, which keeps at most one
                // selected. Outside welcome mode selections add up, and deselecting never touches
                // other rows.
                if (isWelcome && data.selected) {
                    // Single selection: clear the previously selected item (position includes the header)
                    advVideos.forEachIndexed { index, media ->
                        if (media !== data && media.selected) {
                            media.selected = false
                            notifyItemChanged(index + HEADER_COUNT)
                        }
                    }
                    curPos = position
                }
                onItemClickListener?.onRecyclerViewItemClick(view, data, position)
                // Rebinds the tapped row so the checkmark and indicator show the toggled flag.
                notifyItemChanged(position)
            }
            containerView.findViewById<LinearLayout>(R.id.previewLayout).setOnClickListener {
                // A preview tap opens a preview-only screen for data.url and does not change the
                // row's selection.
                AlbumIntent.launchOnlyPreviewVideoWithoutSelection(activity, data.url)
            }
        }
    }

    /**
     * HEADER_COUNT of 1 sets every position offset in this adapter.
     */
    companion object {
        private const val ITEM_TYPE_HEADER = 0
        private var ITEM_TYPE_CONTENT = 1
        private var HEADER_COUNT = 1
    }
}
