/*
 * Requests the current user's recommended screen owners page by page and exposes them through
 * recommenderList.
 */
package tv.focal.adv.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.recommend.RecommendScreenOwnerState
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.RecommendAPI
import tv.focal.base.util.UserUtil

class CheckRecommendViewModel : ViewModel() {

    val recommenderList = MutableLiveData<List<RecommendScreenOwnerState>>()

    /**
     * The uid is read from the UserUtil singleton at call time, and offset and limit pass through
     * unchanged. Each call replaces the whole list rather than appending, so callers paging
     * through results must merge the pages themselves. Errors post an empty list, whereas null
     * content on success posts null.
     */
    fun requestRecommenderList(activity: FragmentActivity?, offset: Int, limit: Int) {
        RecommendAPI.getMyRecommendScreenMasterList(UserUtil.getInstance().uid, offset, limit)
            .subscribe(object :
                HttpObserver<ApiResp<List<RecommendScreenOwnerState>>>(activity) {
                override fun onNext(resp: ApiResp<List<RecommendScreenOwnerState>>) {
                    super.onNext(resp)
                    recommenderList.value = resp.content
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    recommenderList.value = emptyList()
                }
            })
    }
}
