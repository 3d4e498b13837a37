/*
 * Keeps four independent LiveData streams of shop data: shop detail, channel alliance shops,
 * available coupons and shop activity. Each fetch method subscribes to its API call and writes the
 * response content into a private mutable holder, which is exposed read-only through a matching
 * property. A failed request publishes null, so observers must handle null on every stream.
 * Streams share no state, so fetches may run in any order, and each new result replaces the
 * previous value. Because these callbacks set LiveData values directly, they must run on the main
 * thread.
 */
package tv.focal.channel.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.interact.ShopDetail
import tv.focal.base.domain.interact.ShopInfo
import tv.focal.base.domain.live.ActiveInfo
import tv.focal.base.domain.live.ShopCouponInfo
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.InteractAPI
import tv.focal.base.http.api.LiveAPI

class ShopViewModel : ViewModel() {


    /**
     * Null after a failed fetch, and unset until the first response arrives.
     */
    private val mutableShopDetail = MutableLiveData<ShopDetail>()
    fun fetchShopDetail(channelId: Long, shopId: Long){
        InteractAPI.getChannelInteractShopDetail( channelId,shopId)
                .subscribe(object: HttpObserver<ApiResp<ShopDetail>>() {
                    override fun onNext(resp: ApiResp<ShopDetail>) {
                        super.onNext(resp)
                        // The content is published without checking resp.code.
                        this@ShopViewModel.mutableShopDetail.value =resp.content
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        this@ShopViewModel.mutableShopDetail.value =null
                    }
                })
    }
    /**
     * Read-only view of the holder, so only this view model can write to it.
     */
    val shopDetail: LiveData<ShopDetail>
        get() = mutableShopDetail


    private val mutableChannelAllianceShops = MutableLiveData<List<ShopInfo>>()
    /**
     * Defaults request the first 20 shops. Each call replaces the list rather than appending, so a
     * fetch with offset 20 leaves only that page.
     */
    fun fetchChannelAllianceShops(channelId:Long, limit:Int=20,offset:Int=0){
        LiveAPI.getChannelAllianceShops(channelId, limit, offset)
            .subscribe(object: HttpObserver<ApiResp<List<ShopInfo>>>() {
                override fun onNext(resp: ApiResp<List<ShopInfo>>) {
                    super.onNext(resp)
                    this@ShopViewModel.mutableChannelAllianceShops.value =resp.content
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    this@ShopViewModel.mutableChannelAllianceShops.value =null
                }
            })
    }
    val channelAllianceShops: LiveData<List<ShopInfo>>
        get() = mutableChannelAllianceShops

    // 根据店铺ID获取有效的优惠券列表
    private val mutableShopAvailableCoupons = MutableLiveData<List<ShopCouponInfo>>()
    /**
     * Defaults are couponType 0 and the first 20 coupons from offset 0.
     */
    fun fetchShopAvailableCoupons(shopId:Long, couponType:Int=0,limit:Int=20,offset:Int=0){
        LiveAPI.getShopAvailableCoupons(shopId, couponType, limit,offset)
            .subscribe(object : HttpObserver<ApiResp<List<ShopCouponInfo>>>() {
                override fun onNext(resp: ApiResp<List<ShopCouponInfo>>) {
                    super.onNext(resp)
                    // A non-zero code publishes null, the same value as a transport error, so
                    // observers cannot tell the two apart.
                    if (resp.code!=0) {
                        this@ShopViewModel.mutableShopAvailableCoupons.value  = null
                        return
                    }
                    this@ShopViewModel.mutableShopAvailableCoupons.value = resp.content
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    this@ShopViewModel.mutableShopAvailableCoupons.value =null
                }
            })
    }

    val shopAvailableCoupons: LiveData<List<ShopCouponInfo>>
        get() = mutableShopAvailableCoupons


    private val mutableActivityInfo = MutableLiveData<ActiveInfo>()
    /**
     * Publishes to the holder behind shopActivity.
     */
    fun fetchShopActivity(shopId: Long){
        LiveAPI.getShopActives(shopId).subscribe(object: HttpObserver<ApiResp<ActiveInfo>>() {
                override fun onNext(resp: ApiResp<ActiveInfo>) {
                    super.onNext(resp)
                    this@ShopViewModel.mutableActivityInfo.value =resp.content
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    this@ShopViewModel.mutableActivityInfo.value =null
                }
            })
    }
    val shopActivity: LiveData<ActiveInfo>
        get() = mutableActivityInfo



}
