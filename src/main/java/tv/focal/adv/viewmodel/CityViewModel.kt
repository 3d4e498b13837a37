/*
 * Holds the selected city and queries, twenty at a time, the cities and business districts opened
 * for advertisers through AdvAPI. Each query replaces its LiveData value with a single page. Null
 * content and errors both become an empty ArrayList, so observers always get a non-null list.
 */
package tv.focal.adv.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.ArrayList
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.adv.CBD
import tv.focal.base.domain.adv.City
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI

/**
 * Page size shared by both queries. Page 0 sends 20 and 0, and page 2 sends 20 and 40.
 */
private const val LIMIT = 20
class CityViewModel : ViewModel() {
    val city = MutableLiveData<String>()

    /**
     * Only stores the choice. Neither query reads it, so the district query needs its city passed
     * in explicitly.
     */
    fun setCity(city: String) {
        this.city.value = city
    }

    //广告商已开通城市
    val dredgeCityList = MutableLiveData<List<City>>()

    //广告商已开通商圈
    val dredgeCityCBDList = MutableLiveData<List<CBD>>()

    //获取已开通城市
    fun queryDredgeCityList(page: Int) {
        AdvAPI.getCityList(LIMIT, LIMIT * page).subscribe(object : HttpObserver<ApiResp<List<City>>>() {
            override fun onNext(resp: ApiResp<List<City>>) {
                super.onNext(resp)
                dredgeCityList.value = resp.content ?: ArrayList()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                dredgeCityList.value = ArrayList()
            }
        })
    }

    //获取已开通城市商圈
    fun queryDredgeCityCBDList(page: Int, city: String) {
        // city goes through as the third argument and is paged the same way as
        // queryDredgeCityList.
        AdvAPI.getAdmList(LIMIT, LIMIT * page, city).subscribe(object : HttpObserver<ApiResp<List<CBD>>>() {
            override fun onNext(resp: ApiResp<List<CBD>>) {
                super.onNext(resp)
                dredgeCityCBDList.value = resp.content ?: ArrayList()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                dredgeCityCBDList.value = ArrayList()
            }
        })
    }
}
