/*
 * Binds a list of MyContent records to rows showing a compressed cover, the title and the upload
 * time, and opens a video preview when a row is tapped. CommonAdapter owns the data and view
 * holders; this class only fills each row in convert.
 */
package tv.focal.submit_video.ui

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

import tv.focal.base.domain.channel.MyContent
import tv.focal.base.modules.album.MediaModule
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.ImageUtil
import tv.focal.submit_video.R

internal class SubmitDetailRecordAdapter(
    private val ctx: Context,
    dataList: List<MyContent>
) :
    CommonAdapter<MyContent>(ctx, R.layout.submit_item_record_detail, dataList) {


    override fun convert(holder: ViewHolder, myContent: MyContent, position: Int) {


        GlideApp.with(ctx)
            .load(ImageUtil.getCompressImageByHeight(myContent.cover, R.dimen._60))
            .placeholder(R.drawable.base_pic_default)
            .into(holder.getView<ImageView>(R.id.iv_submit_avatar))
        holder.setText(R.id.tv_submit_nick_name, myContent.title)

        // Formats uploadTime, which Date reads as milliseconds since the epoch, with a fixed
        // pattern in place of the locale's default.
        val sdf = DateFormat.getDateTimeInstance() as SimpleDateFormat
        sdf.applyPattern("yyyy/MM/dd hh:mm")

        holder.setText(R.id.tv_submit_time, sdf.format(Date(myContent.uploadTime)))

        setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, pos: Int) {
                // Looks the item up in the adapter's mDatas by the clicked position, rather than
                // using the bound myContent, and previews its url.
                val content=mDatas[pos]
                MediaModule.beginPreviewVideo(content.url).preview(ctx)
            }

            // Returning false leaves long presses unconsumed.
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })

    }


}
