/*
 * Loads the list of shop types from RecommendAPI and exposes it as LiveData through
 * getShopTypeList, using the same request-then-publish pattern as the screen order model.
 */
package tv.focal.adv.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.recommend.ShopType
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.RecommendAPI

class ShopTypeViewModel : ViewModel() {

    private val mShopTypeList = MutableLiveData<List<ShopType>>()
    fun getShopTypeList() = mShopTypeList

    // 请求商家类型列表
    fun requestShopTypeList(activity: FragmentActivity) {
        RecommendAPI.getShopTypeList()
            .subscribe(object : HttpObserver<ApiResp<List<ShopType>>>(activity) {
                override fun onNext(resp: ApiResp<List<ShopType>>) {
                    super.onNext(resp)
                    mShopTypeList.value = resp.content
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On error an empty list is posted, while before any response arrives the
                    // value is still null, so the two states stay distinct.
                    mShopTypeList.value = listOf()
                }
            })
    }

}
