/*
 * Loads one page of the current user's ad orders, using UserUtil's uid with the given limit and
 * offset, and publishes it through the LiveData that getOrderList returns. Each response replaces
 * the whole list instead of appending, so for example requesting offset 20 shows only that page.
 */
package tv.focal.adv.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.pay.AdvOrder
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.util.UserUtil

class VideoDeliveryOrderViewModel : ViewModel(){

    private val mOrder = MutableLiveData<List<AdvOrder>>()

    fun requestOrderList(activity: FragmentActivity?,limit: Int, offset: Int) {
        AdvAPI.getAdvOrderList(UserUtil.getInstance().uid, limit, offset)
                .subscribe(object : HttpObserver<ApiResp<List<AdvOrder>>>(activity){
                    override fun onNext(resp: ApiResp<List<AdvOrder>>) {
                        super.onNext(resp)
                        mOrder.value = resp.content
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // An empty list on error means observers cannot tell a failed request from
                        // a user with no orders.
                        mOrder.value = listOf()
                    }
                })


    }

    fun getOrderList() : MutableLiveData<List<AdvOrder>> = mOrder
}
