/*
 * Binds Channel items into rows of a caller-given layout through CommonAdapter, which calls
 * convert for each position.
 */
package tv.focal.submit_video.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import tv.focal.base.domain.channel.Channel
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.avatar
import tv.focal.base.util.circleOutline
import tv.focal.submit_video.R
import tv.focal.submit_video.beans.InvisibleChannel

class ChannelAdapter(private val context: Context, layoutId: Int, dataList: List<Channel>) :
    CommonAdapter<Channel>(context, layoutId, dataList) {

    override fun convert(holder: ViewHolder, channel: Channel, position: Int) {
        // Exactly one of the avatar and the not-allowed label is shown, depending on whether the
        // channel accepts submissions.
        holder.setVisible(R.id.iv_avatar, channel.isChannelAllowSubmit())
        holder.setVisible(R.id.tv_not_allow, !channel.isChannelAllowSubmit())

        // An InvisibleChannel keeps its slot in the layout but draws nothing. The else branch
        // resets visibility because a recycled holder may still be INVISIBLE from an earlier item.
        if (channel is InvisibleChannel) {
            holder.itemView.visibility = View.INVISIBLE
        } else {
            holder.itemView.visibility = View.VISIBLE
            val ivAvatar = holder.getView<ImageView>(R.id.iv_avatar)
            GlideApp.with(context)
                .load(channel.icon)
                .avatar()
                .into(ivAvatar)
            ivAvatar.circleOutline()
        }
    }
}
