/*
 * Fetches one page of screen orders for the current user's uid and publishes it through the
 * LiveData returned by getScreenOrderList. A successful response posts its content, while a failed
 * request posts an empty list, so observers see a new value in either case.
 */
package tv.focal.adv.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.pay.ScreenOrder
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.util.UserUtil

class ScreenOrderViewModel : ViewModel() {

    private val mScreenOrder = MutableLiveData<List<ScreenOrder>>()
    fun getScreenOrderList() = mScreenOrder

    // 请求屏幕订单列表
    fun requestScreenOrderList(activity: FragmentActivity?,limit: Int, offset: Int) {
        // The limit and offset are passed straight through, so the caller is responsible for
        // paging. The activity may be null here.
        AdvAPI.getExclusiveAdvOrders(UserUtil.getInstance().uid, limit, offset)
            .subscribe(object : HttpObserver<ApiResp<List<ScreenOrder>>>(activity) {
                override fun onNext(resp: ApiResp<List<ScreenOrder>>) {
                    super.onNext(resp)
                    mScreenOrder.value = resp.content
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mScreenOrder.value = listOf()
                }
            })
    }

}
