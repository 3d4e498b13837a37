/*
 * Implements the adv module's IAdvService. Each launch method builds an ARouter route to one adv
 * page and navigates from the given context. The two update methods write into AdvDataStore, which
 * the adv pages read. This class keeps no state of its own.
 */
package tv.focal.adv

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import tv.focal.adv.data.AdvQRCodeData
import tv.focal.adv.store.AdvDataStore
import tv.focal.base.data.AdvOrderType
import tv.focal.base.modules.adv.IAdvService

/**
 * The adv module's calls for other modules, found by ARouter under this path. Pages open by their
 * routes; the QR-code data and order type go into AdvDataStore, where the adv pages read them.
 */
@Route(path = IAdvService.ADV_SERVICE)
class AdvServiceImpl : IAdvService {

    /**
     * Left empty: the service holds nothing that needs the context.
     */
    override fun init(context: Context) {
    }

    override fun launchAdvPage(context: Context) {
        ARouter.getInstance().build(IAdvService.ADV_HOME_PAGE).navigation(context)
    }

    /**
     * The id is the scanned screen's id, which the deal page reads as its screen extra.
     */
    override fun launchAdvTransactPage(context: Context, channelId: String) {
        // The channel id travels only as this string extra; nothing is stored for the deal page
        // elsewhere.
        ARouter.getInstance().build(IAdvService.ADV_DEAL_PAGE)
                .withString(ARG_SCREEN_ID, channelId)
                .navigation(context)
    }

    override fun launchAdvUserAuditPage(context: Context) {
        ARouter.getInstance().build(IAdvService.ADV_USER_AUDIT_PAGE).navigation(context)
    }

    override fun launchTimeChoosePage(context: Context) {
        ARouter.getInstance().build(IAdvService.ADV_TIME_CHOOSE_PAGE).navigation(context)
    }

    /**
     * Callers pass the scanned screen id, its ad channel and its device model, in that order.
     * AdvActivity watches this value and binds the screen to one of the user's shops.
     */
    override fun updateAdvQRCodeData(channelId: String, name: String, urlLink: String) {
        AdvDataStore.advQRCodeData.value = AdvQRCodeData(channelId, name, urlLink)
    }

    override fun updateOrderType(orderstatus: AdvOrderType) {
        // Each call replaces the previous type, so readers see only the latest one set.
        AdvDataStore.orderType.value = orderstatus
    }

    companion object {
        /**
         * The extra both `/adv/deal` pages read the screen id from.
         */
        private const val ARG_SCREEN_ID = "_arg_screen_id"
    }
}
