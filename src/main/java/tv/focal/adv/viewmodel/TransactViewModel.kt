/*
 * Holds the state of an ad purchase flow: it calls AdvAPI to create regular or exclusive ad
 * orders, confirm a regular order, cancel an exclusive one and query prices, and publishes each
 * response through MutableLiveData fields that screens observe. Both create calls and the confirm
 * call write into the shared selectedPayOrderId and selectedAdvOrderId, so the call that finishes
 * last decides which ids observers see. Most failed requests set their matching LiveData to null
 * rather than keeping the previous value. reset() clears the order results and selected ids
 * between purchases.
 */
package tv.focal.adv.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tv.focal.adv.store.SearchFilterStore
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.AdvExclusiveOrderPrice
import tv.focal.base.domain.adv.AdvOrderPrice
import tv.focal.base.domain.pay.AdvExclusiveOrderResult
import tv.focal.base.domain.pay.AdvRegularOrderResult
import tv.focal.base.domain.pay.ExclusiveAdvOrderRequest
import tv.focal.base.domain.pay.RegularAdvOrderConfirmResult
import tv.focal.base.domain.pay.RegularAdvOrderReqest
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.http.api.ExclusiveDuration
import tv.focal.base.http.api.PriceDuration

class TransactViewModel : ViewModel() {

    private val advRegularOrderResult = MutableLiveData<AdvRegularOrderResult>()

    private val advExclusiveOrderResult = MutableLiveData<AdvExclusiveOrderResult>()

    // 选中的支付订单的id
    val selectedPayOrderId = MutableLiveData<String>()

    // 选中的广告订单id
    val selectedAdvOrderId = MutableLiveData<String>()

    /**
     * Created on first access; only queryAdvOrderPrices writes it, with null on failure.
     */
    val advOrderPrice : MutableLiveData<AdvOrderPrice> by lazy { MutableLiveData<AdvOrderPrice>() }

    val advExclusiveOrderPrice : MutableLiveData<AdvExclusiveOrderPrice> by lazy { MutableLiveData<AdvExclusiveOrderPrice>() }

    /**
     * Leaves advOrderPrice and advExclusiveOrderPrice untouched, so prices from an earlier query
     * stay visible after a reset.
     */
    fun reset() {
        advRegularOrderResult.value = null
        advExclusiveOrderResult.value = null
        selectedPayOrderId.value = null
        selectedAdvOrderId.value = null
    }

    /**
     * 获取新创建的普通订单的数据
     */
    val regularAdvOrderResult : MutableLiveData<AdvRegularOrderResult> get() = advRegularOrderResult

    /**
     * 获取新创建的排他广告订单的数据
     */
    val exclusiveAdvOrderResult : MutableLiveData<AdvExclusiveOrderResult> get() = advExclusiveOrderResult

    /**
     * 创建普通广告订单
     */
    fun createRegularAdvOrder(activity: FragmentActivity, regularAdvOrderReqest: RegularAdvOrderReqest) {

        // Each involved industry in SearchFilterStore has its type converted with toInt and sent
        // as a mutable list next to the request; an empty store sends an empty list.
        AdvAPI.createRegularAdvOrder(regularAdvOrderReqest, SearchFilterStore.involvedIndustryTypes.map { it.type.toInt() }.toMutableList())
                .subscribe(object : HttpObserver<ApiResp<AdvRegularOrderResult>>(activity){
                    override fun onNext(resp: ApiResp<AdvRegularOrderResult>) {
                        super.onNext(resp)
                        // content is read with safe calls, so a response without content sets the
                        // result and both selected ids to null.
                        advRegularOrderResult.value = resp.content
                        selectedPayOrderId.value = resp.content?.payOrderId
                        selectedAdvOrderId.value = resp.content?.advOrderId
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Only the result is cleared on error; the selected ids keep whatever an
                        // earlier call stored.
                        advRegularOrderResult.value = null
                    }
                })
    }

    /**
     * 创建排他广告订单
     */
    fun createExclusiveAdvOrder(activity: FragmentActivity,
                                exclusiveAdvOrderReq: ExclusiveAdvOrderRequest) {
        // Unlike the regular order, no industry types from SearchFilterStore are sent here.
        AdvAPI.createExclusiveAdvOrder(exclusiveAdvOrderReq)
                .subscribe(object : HttpObserver<ApiResp<AdvExclusiveOrderResult>>(activity){

                    override fun onNext(resp: ApiResp<AdvExclusiveOrderResult>) {
                        super.onNext(resp)
                        // Overwrites the same selected ids a regular order may have set, so the
                        // latest created order wins.
                        advExclusiveOrderResult.value = resp.content
                        selectedPayOrderId.value = resp.content?.payOrderId
                        selectedAdvOrderId.value = resp.content?.advOrderId
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        advExclusiveOrderResult.value = null
                    }
                })
    }

    /**
     * 确认普通广告订单，得到支付的订单
     */
    fun confirmRegularAdvOrder(activity: FragmentActivity?, advOrderId: String, option: Int) {
        // activity may be null here and is passed on to HttpObserver as is.
        AdvAPI.confirmRegularAdvOrder(advOrderId, option)
                .subscribe(object : HttpObserver<ApiResp<RegularAdvOrderConfirmResult>>(activity){
                    override fun onNext(resp: ApiResp<RegularAdvOrderConfirmResult>) {
                        super.onNext(resp)
                        // Only the pay order id changes; selectedAdvOrderId keeps the value from
                        // order creation.
                        selectedPayOrderId.value = resp.content?.payOrderId
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        selectedPayOrderId.value = null
                    }
                })
    }

    /**
     * 取消排他广告订单
     */
    fun cancelExclusiveAdvOrder(activity: FragmentActivity?, advOrderId: String) {
        // No LiveData is updated on success or failure, so the outcome of a cancel cannot be
        // observed through this view model.
        AdvAPI.cancelExclusiveAdvOrder(advOrderId)
                .subscribe(object : HttpObserver<ApiResp<Any>>(activity){
                    override fun onNext(resp: ApiResp<Any>) {
                        super.onNext(resp)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }

    fun queryAdvOrderPrices(durations:  ArrayList<PriceDuration>) {
        AdvAPI.getAdvOrderPrices(durations)
                .subscribe(object : HttpObserver<ApiResp<AdvOrderPrice>>(){
                    override fun onNext(resp: ApiResp<AdvOrderPrice>) {
                        super.onNext(resp)
                        advOrderPrice.value = resp.content
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        advOrderPrice.value = null
                    }
                })
    }

    fun queryAdvExclusiveOrderPrice(durations:  ExclusiveDuration) {
        AdvAPI.getAdvExclusiveOrderPrices(durations)
                .subscribe(object : HttpObserver<ApiResp<AdvExclusiveOrderPrice>>(){
                    override fun onNext(resp: ApiResp<AdvExclusiveOrderPrice>) {
                        super.onNext(resp)
                        advExclusiveOrderPrice.value = resp.content
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A failed query clears the exclusive price, letting observers drop a
                        // price that no longer matches the requested durations.
                        advExclusiveOrderPrice.value = null
                    }
                })
    }

}
