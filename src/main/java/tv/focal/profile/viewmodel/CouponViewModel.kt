/*
 * Fetches pages of coupons and single coupon details through LiveAPI and publishes them as
 * LiveData for the UI. fetchMyCoupons routes each page by the append flag: a first page replaces
 * myCouponList, while later pages land in myMoreCouponList for the screen to add on. Callers step
 * offset themselves, for example 0, 20 and 40 with LIMIT 20. Any non-zero response code or request
 * error is published as null rather than keeping the old value.
 */
package tv.focal.profile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.live.CouponInfo
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.LiveAPI

class CouponViewModel : ViewModel() {

    private val _myCouponInfo = MutableLiveData<CouponInfo>()
    private val _myCouponLists = MutableLiveData<List<CouponInfo>>()
    private val _myUsedCouponLists = MutableLiveData<List<CouponInfo>>()
    private val _myExpireCouponLists = MutableLiveData<List<CouponInfo>>()
    private val _myMoreCouponLists = MutableLiveData<List<CouponInfo>>()

    val myCouponInfo: LiveData<CouponInfo>
        get() = _myCouponInfo

    val myCouponList: LiveData<List<CouponInfo>>
        get() = _myCouponLists

    val myMoreCouponList: LiveData<List<CouponInfo>>
        get() = _myMoreCouponLists

    /**
     * Page size sent with every coupon list request.
     */
    val LIMIT = 20

    /**
     * offset is passed through unchanged; status and couponType default to 0 when omitted.
     */
    fun fetchMyCoupons(append: Boolean, offset: Int, status: Int = 0, couponType: Int = 0) {
        LiveAPI.getCoupons(couponType, status, LIMIT, offset)
                .subscribe(object : HttpObserver<ApiResp<List<CouponInfo>>>() {
                    override fun onNext(resp: ApiResp<List<CouponInfo>>) {
                        super.onNext(resp)
                        // Only code 0 yields content. Any other code becomes null, which observers
                        // cannot tell apart from a failed request.
                        val lists = if (resp.code == 0) resp.content.also { } else null
                        if (append) {
                            // Appended pages never touch myCouponList, so a failed follow-up page
                            // leaves the first page intact.
                            _myMoreCouponLists.value = lists
                        } else {
                            _myCouponLists.value = lists
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (append) {
                            _myMoreCouponLists.value = null
                        } else {
                            _myCouponLists.value = null
                        }
                    }
                })
    }

    fun fetchMyCouponInfo(couponKey: String) {
        LiveAPI.getCouponInfoByKey(couponKey)
                .subscribe(object : HttpObserver<ApiResp<CouponInfo>>() {
                    override fun onNext(resp: ApiResp<CouponInfo>) {
                        super.onNext(resp)
                        // Same rule as for the lists: a non-zero code publishes null.
                        val data = if (resp.code == 0) resp.content.also { } else null
                        _myCouponInfo.value = data
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        _myCouponInfo.value = null
                    }
                })
    }


}
