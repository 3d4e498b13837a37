/*
 * Fetches advertising revenue data through AdvAPI and publishes each result into a LiveData that
 * screens observe. Each query writes the response content on success and null on failure, so
 * observers must handle null both for a failed call and for an empty response. The two queries
 * share no state and may be called in any order.
 */
package tv.focal.adv.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.BenefitMonth
import tv.focal.base.domain.adv.ScreenBenefit
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI

class AdvBenefitViewModel : ViewModel() {

    /**
     * Created lazily on first access, so an observer attached before any query still holds the
     * instance that later results are written into.
     */
    val advScreenBenefitList by lazy {
        MutableLiveData<ScreenBenefit>()
    }

    val advBenefitMonthList by lazy {
        MutableLiveData<BenefitMonth>()
    }

    //查询收益列表
    fun queryAdvScreenBenefitList(dateOfYearMonth: String) {
        // dateOfYearMonth is passed through unchanged, and each call opens a new subscription, so
        // overlapping calls write the same LiveData and the last to finish wins.
        AdvAPI.getScreenBenefit(dateOfYearMonth).subscribe(object :
            HttpObserver<ApiResp<ScreenBenefit>>() {
            override fun onNext(resp: ApiResp<ScreenBenefit>) {
                super.onNext(resp)
                advScreenBenefitList.value = resp.content
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                advScreenBenefitList.value = null
            }
        })
    }

    //查询收益月份
    fun queryAdvBenefitMonthList() {
        AdvAPI.getScreenBenefitMonths().subscribe(object :
            HttpObserver<ApiResp<BenefitMonth>>() {
            override fun onNext(resp: ApiResp<BenefitMonth>) {
                super.onNext(resp)
                advBenefitMonthList.value = resp.content
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                advBenefitMonthList.value = null
            }
        })
    }
}
