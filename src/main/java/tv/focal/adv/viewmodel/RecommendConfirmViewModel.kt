/*
 * Submits a recommendation of a shop and its owner to the screen owner, including the shop type,
 * the address and its coordinates. The response is published as LiveData, and a null value marks a
 * failed request.
 */
package tv.focal.adv.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tv.focal.base.domain.ApiResp
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.RecommendAPI

/**
 * 推荐给屏幕老板
 */
class RecommendConfirmViewModel : ViewModel() {

    private val mApiResp = MutableLiveData<ApiResp<Any>>()

    /**
     * All fields, including the longitude and latitude, are passed to recommendToScreenMaster
     * unchanged and in this order.
     */
    fun recommendScreenOwner(name: String,
                             shop_name: String,
                             tel: String,
                             type: Int,
                             addr: String,
                             lng: Double,
                             lat: Double,
                             activity: FragmentActivity) {
        RecommendAPI.recommendToScreenMaster(name, shop_name, tel, type, addr, lng, lat)
                .subscribe(object : HttpObserver<ApiResp<Any>>(activity) {
                    override fun onNext(resp: ApiResp<Any>) {
                        super.onNext(resp)
                        mApiResp.value = resp
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Failure publishes null rather than a response, so observers tell the two
                        // outcomes apart by null.
                        mApiResp.value = null
                    }
                })
    }

    /**
     * Returns the mutable holder itself rather than a read-only LiveData.
     */
    fun getRecommendState() = mApiResp
}
