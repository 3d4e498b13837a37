/*
 * Looks up address details for a city and keyword through ResAPI and exposes the resulting list in
 * addrDetails.
 */
package tv.focal.adv.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.recommend.AddrDetails
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.ResAPI

class AreaDetailsViewModel : ViewModel() {

    val addrDetails = MutableLiveData<List<AddrDetails>>()

    /**
     * activity is handed to HttpObserver and may be null. A failure posts an empty list rather
     * than null, but a success whose content is null still posts null.
     */
    fun requestAddrDetails(city: String, key_word: String, activity: FragmentActivity?) {
        ResAPI.getAreaDetails(city, key_word)
            .subscribe(object :
                HttpObserver<ApiResp<List<AddrDetails>>>(activity) {

                override fun onNext(resp: ApiResp<List<AddrDetails>>) {
                    super.onNext(resp)
                    addrDetails.value = resp.content
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    addrDetails.value = emptyList()

                }
            })
    }
}
