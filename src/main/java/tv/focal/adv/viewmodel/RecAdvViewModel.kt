/*
 * Sends an invite for a name and phone number and publishes the raw response as the recommendation
 * state. Observers receive the full ApiResp on a delivered response and null on error.
 */
package tv.focal.adv.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tv.focal.base.domain.ApiResp
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.RecommendAPI

class RecAdvViewModel : ViewModel() {

    private val mApiResp = MutableLiveData<ApiResp<Any>>()

    fun recommend(fullName: String, tel: String, activity: FragmentActivity) {
        RecommendAPI.invite(fullName, tel).subscribe(object : HttpObserver<ApiResp<Any>>(activity) {
            override fun onNext(resp: ApiResp<Any>) {
                super.onNext(resp)

                mApiResp.value = resp
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Null is the only failure signal here, so observers check for null before reading
                // the response.
                mApiResp.value = null
            }
        })
    }

    fun getRecommendState() = mApiResp
}
