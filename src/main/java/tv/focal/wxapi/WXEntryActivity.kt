package tv.focal.wxapi

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity: WXCallbackActivity() {
    override fun onResp(resp: BaseResp) {
        when(resp.type) {
            // Only mini-program launch results are handled here, and other response types are
            // passed to the parent handler.
            ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
                val respToMiniProgram = resp as WXLaunchMiniProgram.Resp
                val extraData = respToMiniProgram.extMsg
            }
            else -> super.onResp(resp)
        }
    }
}
