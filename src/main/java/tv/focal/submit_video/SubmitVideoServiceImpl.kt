/*
 * Opens the video submission screens for callers that reach it through the ARouter route path.
 * launchSubmitVideoHome starts the home screen, and launchSubmitRecordDetail passes the cover,
 * channel name and channel id as extras under the companion keys. init does nothing.
 */
package tv.focal.submit_video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route

import tv.focal.base.domain.channel.ChannelContents
import tv.focal.base.modules.submit_video.ISubmitVideoService
import tv.focal.submit_video.ui.SubmitDetailsActivity
import tv.focal.submit_video.ui.SubmitHomeActivity

@Route(path = "/submit_video/service_impl")
class SubmitVideoServiceImpl : ISubmitVideoService {


    override fun launchSubmitVideoHome(context: Context) {
        val intent = Intent(context, SubmitHomeActivity::class.java)
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun launchSubmitRecordDetail(context: Context, channelContents: ChannelContents) {
        val intent = Intent(context, SubmitDetailsActivity::class.java)
        val bundle = Bundle()
        // 获取第一张照片的url或者是头像
        val cover: String? = if (channelContents.contents.isNullOrEmpty()) {
            channelContents.channelIcon
        } else {
            channelContents.contents[0].cover
        }
        bundle.putString(BUNDLE_SUBMIT_FIRST_COVER, cover)
        bundle.putString(BUNDLE_CHANNEL_NAME, channelContents.channelName)
        bundle.putInt(BUNDLE_CHANNEL_ID, channelContents.channelId)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    override fun init(context: Context?) {
    }


    /**
     * Extra keys under which launchSubmitRecordDetail stores the cover, channel name and channel
     * id.
     */
    companion object {
        const val BUNDLE_SUBMIT_FIRST_COVER = "bundle_submit_first_cover"
        const val BUNDLE_CHANNEL_NAME = "bundle_channel_name"
        const val BUNDLE_CHANNEL_ID = "bundle_channel_id"
    }
}
