/*
 * Route paths for the channel service and its screens, plus the share-dialog call that
 * implementations of this ARouter provider must supply.
 */
package tv.focal.base.modules.channel;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IChannelProvider extends IProvider {
    String CHANNEL_SERVICE = "/channel/service";
    String CHANNEL_DETAIL = "/channel/act/detail";
    String SHOP_DETAILS = "/channel/act/shop/detail";
    void showShareDialog(FragmentActivity activity);
}
