/*
 * Turns the invite-code check result into navigation for MainActivity: a successful response with
 * content either opens the invite-code screen or continues into launchRegularVersion2, and any
 * other response or error opens that screen and finishes the activity.
 */
package tv.focal

import com.blankj.utilcode.util.NetworkUtils

import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.invite.InviteCodeInfo
import tv.focal.base.http.HttpObserver
import tv.focal.base.modules.mobile.MobileIntent

class InviteCodeObserver(val activity: MainActivity) : HttpObserver<ApiResp<InviteCodeInfo>>() {

    override fun onNext(resp: ApiResp<InviteCodeInfo>) {
        super.onNext(resp)
        val content = resp.content
        if (resp.code == 0 && content != null) {
            if (content.isInviteNeeded) {
                MobileIntent.launchInviteCode(activity, 0)
                activity.finish()
            } else {
                activity.launchRegularVersion2()
            }
        } else {
            MobileIntent.launchInviteCode(activity, 2)
            activity.finish()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // The argument is 2 when a network connection exists, as for a rejected response, and 1
        // when none does.
        MobileIntent.launchInviteCode(activity, if (NetworkUtils.isConnected()) 2 else 1)
        activity.finish()
    }
}
