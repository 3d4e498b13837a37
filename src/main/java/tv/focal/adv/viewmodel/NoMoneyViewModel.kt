/*
 * Loads a page of the current user's recommenders for the no-commission list and publishes it as
 * LiveData. The user id comes from UserUtil at request time, and the offset and limit are passed
 * through unchanged.
 */
package tv.focal.adv.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.recommend.Recommender
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.RecommendAPI
import tv.focal.base.util.UserUtil

/**
 * 无分成的推荐者列表
 */
class NoMoneyViewModel : ViewModel() {
    private val mRecommenders = MutableLiveData<List<Recommender>>()

    fun requestRecommenderList(activity: FragmentActivity?, offset: Int, limit: Int) {
        RecommendAPI.getMyRecommenderListNoCommission(UserUtil.getInstance().uid, offset, limit)
                .subscribe(object : HttpObserver<ApiResp<List<Recommender>>>(activity) {
                    override fun onNext(resp: ApiResp<List<Recommender>>) {
                        super.onNext(resp)
                        // The content is published as received, so a null body reaches observers
                        // as null, while an error publishes an empty list instead.
                        mRecommenders.value = resp.content
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mRecommenders.value = emptyList()
                    }
                })
    }

    /**
     * Returns the mutable holder itself rather than a read-only LiveData.
     */
    fun getRecommenderList() = mRecommenders
}
