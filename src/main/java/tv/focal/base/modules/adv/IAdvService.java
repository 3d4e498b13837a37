/*
 * Declares the provider contract for the adv module and the route paths for its screens and
 * service. Other modules reach an implementation through AdvModule.getService, then call its
 * launch methods with a Context or push channel, QR-code and order-status updates into it.
 */
package tv.focal.base.modules.adv;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import tv.focal.base.data.AdvOrderType;

public interface IAdvService extends IProvider {

    /**
     * Route path strings; each must match the path its target screen or provider is registered
     * under, since the router looks them up verbatim.
     */
    String ADV_ADDRESS_LIST = "/adv/address";
    String ADV_CHECKLIST = "/adv/checklist";
    String ADV_AREA_LIST = "/adv/area";
    String ADV_TIME_CHOOSE_PAGE = "/adv/act/time_choose";
    String ADV_CITY_LIST = "/adv/city";
    String ADV_USER_AUDIT_PAGE = "/adv/act/user_audit";
    String ADV_ORDER_LIST = "/adv/order";
    String ADV_SERVICE = "/adv/service";
    String ADV_REFEREE = "/adv/referee";
    String ADV_RECOMMEND_LIST = "/adv/recommend/list";
    String ADV_DEAL_PAGE = "/adv/deal";
    String ADV_HOME_PAGE = "/adv/act/adv";

    /**
     * 跳转充电营销首页
     */
    void launchAdvPage(Context context);

    /**
     * 跳转充电营销交易界面
     * @param channelId 频道id
     */
    void launchAdvTransactPage(Context context, String channelId);

    /**
     * 跳转充电营销用户审核界面
     */
    void launchAdvUserAuditPage(Context context);

    /**
     * 跳转充电营销选择投放时间
     */
    void launchTimeChoosePage(Context context);

    /**
     * 更新上传广告二维码时的数据
     * @param channelId 频道id
     */
    void updateAdvQRCodeData(String channelId, String name, String urlLink);

    /**
     * 更新充电营销订单状态
     * @param orderstatus 订单状态
     */
    void updateOrderType(AdvOrderType orderstatus);
}
