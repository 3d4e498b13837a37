/*
 * Shows uploaded screen ads as rounded thumbnails, each row with a type badge and a delete icon.
 * updateData diffs the new list against the rows held so far and sends only the changes to the
 * RecyclerView. Row taps go to the listener given to the constructor. Delete taps go to the
 * optional listener set through setOnItemClickListener, so the two callbacks are wired separately.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.android.extensions.LayoutContainer
import tv.focal.adv.R
import tv.focal.adv.utils.MyDiffCallback
import tv.focal.base.domain.adv.ScreenVideo
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil

class ScreenVideoAdapter(private var itemCLickListener: tv.focal.base.view.listener.OnRecyclerViewItemClickListener<ScreenVideo>) : RecyclerView.Adapter<ScreenVideoAdapter.ViewHolder>() {

    /**
     * 视频播放窗口列表适配器
     */

    interface OnRecyclerViewItemClickListener<T> {
        /**
         * Called with the row's item when its delete icon is tapped; separate from the
         * constructor's row-click listener.
         */
        fun deleteVideo(data: T)
    }

    companion object {
        private const val RESOURCE_TYPE_IMAGE = 1
        private const val RESOURCE_TYPE_VIDEO = 2
    }

    /**
     * Stays null until setOnItemClickListener is called, and while null a tap on the delete icon
     * does nothing.
     */
    private var mItemClickListener: OnRecyclerViewItemClickListener<ScreenVideo>? = null

    private var data: ArrayList<ScreenVideo> = arrayListOf()

    fun updateData(newData: List<ScreenVideo>) {
        // The diff must run while data still holds the old rows, so it has to come before the
        // clear and addAll below.
        val result = DiffUtil.calculateDiff(MyDiffCallback(newData, data))
        data.clear()
        data.addAll(newData)
        // Dispatching after the swap gives RecyclerView item-level insert, remove, move and change
        // events instead of a full refresh.
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_uploaded_small, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.bindData(item, position)
    }

    fun setOnItemClickListener(itemClickListener: OnRecyclerViewItemClickListener<ScreenVideo>?) {
        this.mItemClickListener = itemClickListener
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(screenVideo: ScreenVideo, position: Int) {

            // Type 1 loads adUrl with the image placeholder; any other type, not only 2, loads
            // cover with the video placeholder. Both are center-cropped and then rounded by 8 dp.
            GlideApp.with(containerView.context)
                    .load(if (screenVideo.resourceType == RESOURCE_TYPE_IMAGE) screenVideo.adUrl else screenVideo.cover)
                    .placeholder(if (screenVideo.resourceType == RESOURCE_TYPE_IMAGE) R.mipmap.ic_adv_image_default else R.mipmap.ic_adv_video_placeholder)
                    .error(if (screenVideo.resourceType == RESOURCE_TYPE_IMAGE) R.mipmap.ic_adv_image_default else R.mipmap.ic_adv_video_placeholder)
                    .transforms(CenterCrop(), RoundedCorners(DeviceUtil.dp2px(8)))
                    .into(containerView.findViewById<ImageView>(R.id.imageVideoCover))

            containerView.findViewById<ImageView>(R.id.imageVideoType).apply {
                // The video badge is hidden only for image resources.
                visibility = if (screenVideo.resourceType == RESOURCE_TYPE_IMAGE) View.GONE else View.VISIBLE
            }

            containerView.findViewById<ImageView>(R.id.imageDelete).setOnClickListener {
                mItemClickListener?.deleteVideo(screenVideo)
            }

            containerView.setOnClickListener {
                // Passes the tapped view, the bound item and the position captured when this row
                // was bound.
                itemCLickListener.onRecyclerViewItemClick(it, screenVideo, position)
            }
        }
    }

}
