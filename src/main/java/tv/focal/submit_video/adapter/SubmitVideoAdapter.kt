/*
 * Shows a list of MyContent entries as rows with a cover image, title and formatted upload time,
 * and forwards row clicks to the supplied listener. The adapter keeps its own list: updateData
 * replaces it entirely and redraws every row, while appendData adds items to the end and announces
 * only the new range. ViewHolder is an inner class, so it reads the listener from the enclosing
 * adapter.
 */
package tv.focal.submit_video.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.submit_item_detail_record.view.*
import tv.focal.base.domain.channel.MyContent
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.ImageUtil
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener
import tv.focal.submit_video.R

class SubmitVideoAdapter(private val itemClickListener: OnRecyclerViewItemClickListener<MyContent>) : RecyclerView.Adapter<SubmitVideoAdapter.ViewHolder>() {

    /**
     * Items are copied into this list, so later edits to a caller's list have no effect until
     * updateData or appendData runs again.
     */
    private val contentList = mutableListOf<MyContent>()

    fun updateData(data: MutableList<MyContent>) {
        contentList.clear()
        contentList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Null or empty input is ignored, so no notification fires.
     */
    fun appendData(data: MutableList<MyContent>?) {
        if (data != null && data.isNotEmpty()) {
            // The inserted range starts at the old size: with 10 rows and 5 new items, rows 10 to
            // 14 are announced.
            val start = contentList.size
            contentList.addAll(data)
            notifyItemRangeInserted(start, data.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.submit_item_detail_record, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindData(contentList[position], position)
    }

    override fun getItemCount(): Int {
        return contentList.size
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(content: MyContent, position: Int) {
            GlideApp.with(containerView.context)
                .load(ImageUtil.getCompressImageByHeight(content.cover, R.dimen._80))
                .placeholder(R.drawable.base_pic_default)
                .into(containerView.iv_submit_avatar)

            containerView.tv_submit_nick_name.text = content.title
            // The pattern applied below replaces the locale's default date-time layout.
            val dateFormat = DateFormat.getDateTimeInstance() as SimpleDateFormat
            dateFormat.applyPattern("yyyy/MM/dd hh:mm")

            // uploadTime is read as milliseconds since the epoch, which is what Date expects.
            containerView.tv_submit_time.text = dateFormat.format(Date(content.uploadTime))

            itemView.setOnClickListener {
                itemClickListener.onRecyclerViewItemClick(it, content, position)
            }
        }
    }

}
