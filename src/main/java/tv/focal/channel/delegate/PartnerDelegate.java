/*
 * Opens WeChat mini-program pages for the partner feature through SharingService, building each
 * page path with String.format and logging the navigation outcome through Logger. lookForPartner
 * fills the task page with the current channel's number and name and the user id from UserUtil;
 * the other two methods open the same task-detail page for the partner task id, returning silently
 * when no partner info is given.
 */
package tv.focal.channel.delegate;

import android.content.Context;

import com.orhanobut.logger.Logger;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.ChannelPartnerInfo;
import tv.focal.base.modules.sharing.SharingService;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.UserUtil;

public class PartnerDelegate {

    private static final String TAG = PartnerDelegate.class.getName();

    public void lookForPartner(Context context) {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        // Channel number 1001, name News and uid 42 give
        // pages/task/task?channel_number=1001&channel_name=News&user_id=42.
        String path = String.format("pages/task/task?channel_number=%s&channel_name=%s&user_id=%d",
                channel.getChannelNumber(), channel.getName(), UserUtil.getInstance().getUid());
        // On failure a new Exception is handed to Logger.d as the logged object instead of being
        // thrown.
        SharingService.launchWechatMiniProgram(context, path, success -> Logger.d(success
                ? "navigate to mini program successful"
                : new Exception("navigate to mini program failed")));
    }

    public void reviewPartnerTask(Context context, ChannelPartnerInfo partnerInfo) {
        if (partnerInfo == null) {
            return;
        }

        String path = String.format("pages/taskDetail/taskDetail?taskId=%d", partnerInfo.getPartnerTaskId());
        SharingService.launchWechatMiniProgram(context, path, success -> Logger.d(success
                ? "navigate to mini program successful"
                : new Exception("navigate to mini program failed")));
    }

    /**
     * Builds the same task-detail path as reviewPartnerTask, so both actions land on one page for
     * a given task id.
     */
    public void joinAsPartner(Context context, ChannelPartnerInfo partnerInfo) {
        if (partnerInfo == null) {
            return;
        }

        String path = String.format("pages/taskDetail/taskDetail?taskId=%d", partnerInfo.getPartnerTaskId());
        SharingService.launchWechatMiniProgram(context, path, success -> Logger.d(success
                ? "navigate to mini program successful"
                : new Exception("navigate to mini program failed")));
    }
}
