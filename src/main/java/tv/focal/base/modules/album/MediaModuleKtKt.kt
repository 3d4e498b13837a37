/*
 * Builds a MediaPickConfig whose pre-handler turns away videos shorter than three seconds, showing
 * a toast and aborting the pick.
 */
package tv.focal.base.modules.album

import tv.focal.base.media.entity.BaseMedia
import tv.focal.base.media.entity.VideoMedia
import tv.focal.base.modules.PreHandler
import tv.focal.base.util.MyToastUtil
import tv.focal.base.util.VideoInfoUtil

fun videoTimePreHandleMediaPickConfig() : MediaPickConfig{
    val config = MediaPickConfig()
    config.preHandler = object : PreHandler<List<BaseMedia>>{
        override fun preHandle(t: List<BaseMedia>): Int {
            // Only the first item is checked, and only when it is a VideoMedia; an empty list or
            // any other media type continues.
            if(t.isNotEmpty() && t[0] is VideoMedia){
                val videoPath = t[0].path
                val info = VideoInfoUtil.getVideoInfo(videoPath)
                //视频时长不能小于3s
                if((info.duration / 1000) < 3){
                    MyToastUtil.showShort("视频时长不能小于3秒")
                    return PreHandler.OPERATOR_ABORT
                }
            }
            return PreHandler.OPERATOR_CONTINUE
        }
    }
    return config
}
