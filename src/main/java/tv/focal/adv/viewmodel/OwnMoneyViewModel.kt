/*
 * Loads a page of the current user's successfully registered recommenders for the own-commission
 * list and publishes it as LiveData. Note the parameter order, offset, limit and then activity,
 * which differs from the no-commission model.
 */
package tv.focal.adv.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.recommend.SuccessfulRecommendResult
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.RecommendAPI
import tv.focal.base.util.UserUtil

/**
 * 推广时，注册成功的推荐者
 */
class OwnMoneyViewModel : ViewModel() {
    private val mRecommenders = MutableLiveData<List<SuccessfulRecommendResult>>()

    fun requestRecommenderList(offset: Int, limit: Int, activity: FragmentActivity?) {
        RecommendAPI.getMyRecommenderListOwnCommission(UserUtil.getInstance().uid, offset, limit)
                .subscribe(object : HttpObserver<ApiResp<List<SuccessfulRecommendResult>>>(activity) {
                    override fun onNext(resp: ApiResp<List<SuccessfulRecommendResult>>) {
                        super.onNext(resp)
                        // A null body is published as null, whereas an error publishes an empty
                        // list, so observers must handle both.
                        mRecommenders.value = resp.content
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mRecommenders.value = emptyList()
                    }
                })
    }

    /**
     * Returns the mutable holder itself, so other code can write to it as well.
     */
    fun getRecommenderList() = mRecommenders
}
