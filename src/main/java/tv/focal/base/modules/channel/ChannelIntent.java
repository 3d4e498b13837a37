/*
 * Launches channel screens by route path, each guarded by a check that the channel service path is
 * registered in ModuleManager. The share dialog instead goes straight to whatever IChannelProvider
 * ARouter supplies.
 */
package tv.focal.base.modules.channel;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.ModuleManager;

public final class ChannelIntent {
    private static boolean hasModule() {
        return ModuleManager.getManager().contain(IChannelProvider.CHANNEL_SERVICE);
    }

    public static void launchChannelDetail(Context context) {
        if (!hasModule()) {
            return;
        }
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing copy of the target screen forward and closes
        // the screens above it instead of stacking another.
        FocalRouter.newInstance(IChannelProvider.CHANNEL_DETAIL)
                .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context);
    }

    /**
     * Does nothing when the channel service is absent; otherwise the shop id travels as a long
     * extra.
     */
    public static void launchShopDetails(Context context, long shopId) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(IChannelProvider.SHOP_DETAILS)
                .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withLong("arg_shop_id", shopId)
                .navigation(context);
    }

    public static void showShareDialog(FragmentActivity activity) {
        ARouter.getInstance().navigation(IChannelProvider.class).showShareDialog(activity);
    }
}
