/*
 * Binds each ChannelContents row of a submission-record list. Each row gets a blurred backdrop
 * image, the channel name and a nested vertical list of at most three of that channel's contents,
 * shown through SubmitDetailRecordAdapter. Tapping the backdrop opens the record detail screen
 * through SubmitVideoModule. CommonAdapter calls convert for every bound row, so each step has to
 * cope with a recycled holder that still carries views set up for an earlier row.
 */
package tv.focal.submit_video.ui

import android.content.Context
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import jp.wasabeef.glide.transformations.BlurTransformation

import tv.focal.base.domain.channel.ChannelContents
import tv.focal.base.domain.channel.MyContent
import tv.focal.base.modules.submit_video.SubmitVideoModule
import tv.focal.base.rv.LinearItemDecoration
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.ImageUtil
import tv.focal.base.view.RoundImageView
import tv.focal.submit_video.R

internal class SubmitRecordAdapter(private val ctx: Context, dataList: List<ChannelContents>)
    : CommonAdapter<ChannelContents>(ctx, R.layout.submit_item_record, dataList) {

    override fun convert(holder: ViewHolder, channelContents: ChannelContents, position: Int) {
        // The backdrop comes from the first content's cover, or from the channel icon when the
        // list is empty. When contents is null, no image load is made for this bind.
        channelContents.contents?.let { contents ->
            GlideApp.with(ctx)
                .load(
                    ImageUtil.getCompressImageByHeight(
                        if (contents.isEmpty()) channelContents.channelIcon else contents[0].cover,
                        R.dimen._80
                    )
                )
                .placeholder(R.drawable.base_pic_default)
                .transform(BlurTransformation())
                .into(holder.getView<ImageView>(R.id.iv_channel_bac))
        }

        val view: RecyclerView = holder.getView(R.id.submit_rv_sub_record)
        view.layoutManager = LinearLayoutManager(ctx)
        // Null and empty both give a fresh empty list, so the nested adapter always gets a list.
        // Otherwise only the first three items are kept: five contents show three rows, and two
        // contents show two.
        val list = if (channelContents.contents.isNullOrEmpty()) {
            mutableListOf<MyContent>()
        } else {
            channelContents.contents.take(3).toMutableList()
        }
        view.adapter = SubmitDetailRecordAdapter(ctx, list)
        // The nested RecyclerView is reused across binds, so the 1dp divider, inset 85dp from the
        // left, is added only on the first bind. Without the check, every rebind would stack
        // another decoration.
        if (view.itemDecorationCount == 0) view.addItemDecoration(
            LinearItemDecoration()
                .setDividerColor(
                    ctx.resources.getColor(R.color.submit_color_record_detail_divider),
                    DeviceUtil.dp2px(1)
                )
                .leftMargin(DeviceUtil.dp2px(85))
        )

        // The listener is set again on every bind, so a click always opens the channelContents of
        // the row currently shown.
        holder.getView<RoundImageView>(R.id.iv_channel_bac).setOnClickListener {
            SubmitVideoModule.getService().launchSubmitRecordDetail(ctx, channelContents)
        }
        holder.setText(R.id.tv_channel_name, channelContents.channelName)
    }

}
