/*
 * Lists screen orders, each row showing the order number, time and price, plus a nested horizontal
 * strip of the order's media thumbnails. Orders come in through updateData, which replaces the
 * list, or through appendData, which adds a page and notifies only the new range. getItems exposes
 * the same backing list. Binding a row builds a fresh OrderVideoCoverAdapter whose click handler
 * opens a picture in an image dialog or a video in a preview screen, both hosted by the activity
 * passed to the constructor.
 */
package tv.focal.adv.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

import tv.focal.adv.R
import tv.focal.adv.fragment.ImageDisplayDialogFragment
import tv.focal.adv.store.LandPortScreen
import tv.focal.adv.utils.DateUtil
import tv.focal.base.domain.adv.MediaContent
import tv.focal.base.domain.pay.ScreenOrder
import tv.focal.base.modules.album.AlbumIntent
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

class ScreenOrderAdapter(var activity: Activity) : RecyclerView.Adapter<ScreenOrderAdapter.ViewHolder>() {

    private val mDates = arrayListOf<ScreenOrder>()

    /**
     * Unlike appendData, this also runs for an empty list, which clears all rows.
     */
    fun updateData(datas: List<ScreenOrder>) {
        mDates.clear()
        mDates.addAll(datas)
        notifyDataSetChanged()
    }

    fun appendData(datas: List<ScreenOrder>) {
        if (datas.isNotEmpty()) {
            val insertPos = mDates.size
            mDates.addAll(datas)
            notifyItemRangeInserted(insertPos, datas.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenOrderAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_screen_order, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Returns the backing list itself, so changes made through it bypass the adapter's
     * notifications.
     */
    fun getItems() = mDates

    override fun getItemCount() = mDates.size

    override fun onBindViewHolder(holder: ScreenOrderAdapter.ViewHolder, position: Int) {
        holder.bindData(mDates[position], position)
    }


    /**
     * Maps an orientation constant to a label; any value other than LAND or PORT falls through to
     * the square label.
     */
    private fun getScreenDirectionStringId(orientation: Int): Int {
        return if (orientation == LandPortScreen.LAND) {
            R.string.land_screen
        } else if (orientation == LandPortScreen.PORT) {
            R.string.port_screen
        } else {
            R.string.square_screen
        }
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        @Suppress("LocalVariableName")
        fun bindData(advOrder: ScreenOrder, position: Int) {
            containerView.findViewById<TextView>(R.id.textOrderNumber).text = String.format(containerView.context.getString(R.string.order_number), advOrder.yiqishow_order_id)
            containerView.findViewById<TextView>(R.id.textScreenCount).text = ""
            // The direction label is always built from PORT rather than from the order, and both
            // this label and the screen count are hidden just below.
            containerView.findViewById<TextView>(R.id.textVideoDirection).text = String.format("#%s", containerView.context.getString(getScreenDirectionStringId(LandPortScreen.PORT)))
            containerView.findViewById<TextView>(R.id.textScreenCount).visibility = View.GONE
            containerView.findViewById<TextView>(R.id.textVideoDirection).visibility = View.GONE
            containerView.findViewById<TextView>(R.id.textOrderTime).text = DateUtil.getDateFormat("yyyy.MM.dd HH:mm", advOrder.created_at)
            // price is divided by 100 and printed with two decimals and no currency sign, so 1999
            // shows as 19.99.
            containerView.findViewById<TextView>(R.id.textPrice).text = String.format("%.2f", advOrder.price * 1.0f / 100)
            // A new inner adapter is made on every bind, so a recycled row never keeps the
            // previous order's thumbnails.
            val videoAdapter = OrderVideoCoverAdapter(object : OnRecyclerViewItemClickListener<MediaContent> {
                override fun onRecyclerViewItemClick(view: View, data: MediaContent, position: Int) {
                    // resource type 1 is a picture, 2 is a video
                    when (data.resourceType) {
                        1 -> {
                            // The cast requires the activity to be a FragmentActivity; otherwise
                            // tapping a picture throws ClassCastException.
                            ImageDisplayDialogFragment.newInstance(data.ad_url).show((activity as FragmentActivity).supportFragmentManager, ImageDisplayDialogFragment.TAG)
                        }
                        2 -> {
                            AlbumIntent.launchOnlyPreviewVideoWithoutSelection(activity, data.ad_url)
                        }
                    }
                }
            })
            containerView.findViewById<RecyclerView>(R.id.videoCoverRecyclerView).apply {
                adapter = videoAdapter
                layoutManager = LinearLayoutManager(containerView.context, LinearLayoutManager.HORIZONTAL, false)
            }
            val order: List<MediaContent>? = advOrder.content
            // Null or empty content leaves the fresh adapter empty, and the strip is hidden just
            // below.
            if (order?.isNotEmpty() == true) {
                videoAdapter.updateData(order)
            }
            containerView.findViewById<RecyclerView>(R.id.videoCoverRecyclerView).visibility = if (order?.isNotEmpty() == true) View.VISIBLE else View.GONE
        }
    }
}
