/*
 * Opens a channel's contributor list by route path, only when the contributor service path is
 * registered in ModuleManager.
 */
package tv.focal.base.modules.contributor;

import android.content.Context;
import android.content.Intent;

import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.ModuleManager;

public class ContributorIntent {

    private static boolean hasModule() {
        return ModuleManager.getManager().contain(IContributorProvider.CONTRIBUTOR_SERVICE);
    }

    public static void launchContributorList(Context context, int channelId) {
        if (!hasModule()) {
            return;
        }
        // The channel id goes as an int extra, and CLEAR_TOP reuses an open list screen rather
        // than stacking a new one.
        FocalRouter.newInstance(IContributorProvider.APP_CONTRIBUTOR_LIST)
                .withInt("channel_id", channelId)
                .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context);
    }
}
