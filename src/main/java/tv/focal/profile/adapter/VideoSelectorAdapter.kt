/*
 * Lists MyContent entries in a RecyclerView whose rows are inflated from item_my_video, and keeps
 * a listener for item clicks. updateData replaces the whole list and appendData adds to its end,
 * each sending the matching change notice. onBindViewHolder passes each entry and its position to
 * ViewHolder.bindData.
 */
package tv.focal.profile.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

import kotlinx.android.extensions.LayoutContainer

import tv.focal.base.domain.channel.MyContent
import tv.focal.base.util.EmptyUtils
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.profile.R

class VideoSelectorAdapter(
    val mContext: WeakReference<Activity>,
    val itemClickListener: OnRecyclerViewItemClickListener<MyContent>
) : RecyclerView.Adapter<VideoSelectorAdapter.ViewHolder>() {

    private var contents = mutableListOf<MyContent>()

    /**
     * Unlike appendData, this has no empty check, so an empty collection clears the list and
     * empties the view.
     */
    fun updateData(contents: Collection<MyContent>) {
        this.contents.clear()
        this.contents.addAll(contents)
        this.notifyDataSetChanged()
    }

    fun appendData(contents: Collection<MyContent>) {
        if (EmptyUtils.isEmpty(contents)) return
        // New rows start at the old size, so appending 3 items to 4 reports positions 4 to 6 as
        // inserted.
        val before = this.contents.size
        this.contents.addAll(contents)
        this.notifyItemRangeInserted(before, contents.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The layout is inflated with the held Activity rather than the parent's context.
        // attachToRoot is false because RecyclerView adds the view itself.
        val view = LayoutInflater.from(mContext.get()).inflate(R.layout.item_my_video, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(contents[position], position)
    }

    override fun getItemCount(): Int = contents.size

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindData(video: MyContent, position: Int) {
        }
    }
}
