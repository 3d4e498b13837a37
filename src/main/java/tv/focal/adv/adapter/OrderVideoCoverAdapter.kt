/*
 * Feeds media items into a RecyclerView as rounded thumbnail cells. The caller hands over the full
 * list through updateData, which redraws every row. Each bound holder loads one image through
 * Glide, sets a type badge and routes taps back to the listener given at construction, along with
 * the item and its adapter position.
 */
package tv.focal.adv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import kotlinx.android.extensions.LayoutContainer

import tv.focal.adv.R
import tv.focal.base.domain.adv.MediaContent
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

class OrderVideoCoverAdapter(var itemClickListener: OnRecyclerViewItemClickListener<MediaContent>) : RecyclerView.Adapter<OrderVideoCoverAdapter.ViewHolder>() {

    private val orderDatas = arrayListOf<MediaContent>()

    /**
     * Clears and refills the adapter's own list and notifies a full change, so an empty list
     * simply leaves no rows.
     */
    fun updateData(datas: List<MediaContent>) {
        orderDatas.clear()
        orderDatas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_video_order, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = orderDatas.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(orderDatas[position], position)
    }


    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Uses the cover for resource type 2 and ad_url for every other type, then center-crops
         * the image and rounds its corners by 8 dp converted to pixels.
         */
        fun bindData(content: MediaContent, position: Int) {
            // resource type 2 is a video (show its cover), 1 is a picture (no video badge)
            GlideApp.with(containerView.context).load(if (content.resourceType == 2) content.cover else content.ad_url).transforms(CenterCrop(), RoundedCorners(DeviceUtil.dp2px(8))).into(containerView.findViewById<ImageView>(R.id.imageVideoCover))
            // The badge is hidden only for type 1, so any type other than 1 or 2 still shows it.
            containerView.findViewById<ImageView>(R.id.imageVideoType).visibility = if (content.resourceType == 1) View.GONE else View.VISIBLE
            // The click listener is set again on each bind, so a recycled view reports the item it
            // was last bound to.
            containerView.setOnClickListener {
                itemClickListener.onRecyclerViewItemClick(it, content, position)
            }
        }
    }
}
