/*
 * Implements the home module's service interface routed at /home/service, forwarding each call to
 * the heartbeat service, the LeanCloud helper or the channel API.
 */
package tv.focal.home

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection

import com.alibaba.android.arouter.facade.annotation.Route

import tv.focal.base.http.api.ChannelAPI
import tv.focal.base.modules.danmaku.DanmakuBean
import tv.focal.base.modules.home.IHomeProvider
import tv.focal.base.service.HeartbeatService
import tv.focal.base.thirdparty.leancloud.LeanCloudHelper

@Route(path = "/home/service")
class HomeProvider : IHomeProvider {

    override fun init(context: Context) {
    }

    override fun initService(context: Context, connection: ServiceConnection) {
        val intent = Intent(context, HeartbeatService::class.java)
        // BIND_AUTO_CREATE creates HeartbeatService if it is not running. The caller owns the
        // connection and must unbind it, as HomeActivity does in onDestroy.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    override fun sendDanmu(gid: String, text: DanmakuBean) {
        LeanCloudHelper.getHelper().sendDanmaku(gid, text)
    }

    override fun reportQuitBeforeLogout(channelId: Int) {
        // The channel id is widened to Long and reported with a first argument of 0.
        ChannelAPI.reportAudience(0, channelId.toLong())
    }
}
