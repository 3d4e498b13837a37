/*
 * Static helpers that open interact screens through FocalRouter. Each first checks with
 * ModuleManager that the interact service path is registered, and does nothing if it is not. Every
 * launch adds FLAG_ACTIVITY_CLEAR_TOP and passes its arguments as named extras.
 */
package tv.focal.base.modules.interact;

import android.content.Context;
import android.content.Intent;

import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.ModuleManager;

public final class InteractIntent {

    /**
     * Checks registration by the service path, not by the screen path being opened.
     */
    private static boolean hasModule(){
        return ModuleManager.getManager().contain(IInteractProvider.INTERACT_SERVICE);
    }

    /**
     * liveId is sent under the key chatroom_id, so the receiving screen must read that key.
     */
    public static void launchConversation(Context context, long shopId,long channelId,String liveId) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IInteractProvider.INTERACT_CONVERSATION)
                .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).withLong("shop_id",shopId)
                .withLong("channel_id",channelId).withString("chatroom_id",liveId).navigation(context);
    }
    public static void launchPrivateConversation(Context context, long toUserId) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IInteractProvider.PRIVATE_CONVERSATION)
                .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).withLong("user_id",toUserId)
                .navigation(context);
    }

    public static void launchH5ContentPage(Context context, String webContentUrl) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IInteractProvider.H5_CONTENT_PAGE)
                .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).withString("web_content_url_key",webContentUrl) .navigation(context);
    }
}
