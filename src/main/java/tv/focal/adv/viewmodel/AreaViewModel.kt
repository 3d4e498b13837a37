/*
 * Loads the city list from RecommendAPI and rebuilds each entry with an index letter taken from
 * the pinyin of its name. It then sorts the list with LettersComparator and publishes it in
 * cityList. Null content and errors both post an empty list, so observers never receive null from
 * this class.
 */
package tv.focal.adv.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import tv.focal.adv.utils.LettersComparator
import tv.focal.adv.utils.PinyinUtils
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.recommend.AZItemEntity
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.RecommendAPI

class AreaViewModel : ViewModel() {
    val cityList = MutableLiveData<List<AZItemEntity>>()

    fun requestCityList(activity: FragmentActivity?) {
        RecommendAPI.getCityList().subscribe(object :
            HttpObserver<ApiResp<List<AZItemEntity>>>(activity) {
            override fun onNext(resp: ApiResp<List<AZItemEntity>>) {
                super.onNext(resp)
                resp.content?.let {
                    val list = fillData(it)
                    // Sorting runs after fillData, so every entry already has sortLetters
                    // assigned.
                    Collections.sort(list, LettersComparator())
                    cityList.value = list
                } ?: run {
                    cityList.value = emptyList()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                cityList.value = emptyList()
            }
        })
    }

    /**
     * Builds new entities that hold only city and sortLetters. Other fields of the server entries
     * are not carried over, and the input list is left untouched.
     */
    private fun fillData(date: List<AZItemEntity>): List<AZItemEntity> {
        val list = ArrayList<AZItemEntity>()
        for (entity: AZItemEntity in date) {
            val azItemEntity = AZItemEntity()
            azItemEntity.city = entity.city
            val pinyin: String = PinyinUtils.getPingYin(entity.city)
            // Only the first pinyin character counts. A name whose pinyin begins with "b" gets
            // "B", while one starting with a digit or symbol fails the [A-Z] test and is filed
            // under "#".
            val sortString: String = pinyin.substring(0, 1).uppercase(Locale.getDefault())
            if (sortString.matches("[A-Z]".toRegex())) {
                azItemEntity.sortLetters = sortString.uppercase(Locale.getDefault())
            } else {
                azItemEntity.sortLetters = "#"
            }
            list.add(azItemEntity)
        }
        return list
    }
}
