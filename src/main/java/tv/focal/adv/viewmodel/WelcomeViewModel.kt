/*
 * Holds selection state for choosing an uploaded welcome video: ids seeded from the launch bundle
 * go into selectIds, the fetched list is published through rvList without already selected ids,
 * and item clicks rewrite selectIds and refresh one row of the bound adapter. bindVideoAdapter
 * must run before any click, since rvAdapter is lateinit.
 */
package tv.focal.adv.viewmodel

import android.app.Activity
import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tv.focal.adv.order_account_old.UploadedAdvVideoAdapter
import tv.focal.base.domain.adv.CustomAdvMedia
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI

class WelcomeViewModel : ViewModel() {

    val dialogTitle by lazy { MutableLiveData<String>() }

    val rvList by lazy { MutableLiveData<List<CustomAdvMedia>>() }

    private lateinit var rvAdapter: UploadedAdvVideoAdapter

    val selectIds = mutableSetOf<Long>()

    fun requestUploadedWelcomeAdv(activity: Activity) {
        AdvAPI
            .getUploadedWelcomeVideo()
            .subscribe(object : HttpObserver<List<CustomAdvMedia>>(activity) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onNext(t: List<CustomAdvMedia>) {
                    super.onNext(t)
                    // An item whose id is in selectIds is left out, so with ids {7} a fetch of ids
                    // 5, 7, 9 publishes only 5 and 9.
                    rvList.value = t.filter {
                        !selectIds.contains(it.id)
                    }
                }
            })
    }

    fun initArguments(arguments: Bundle) {
        val list = arguments.getLongArray("init_select_ids")
        list?.forEach { selectIds.add(it) }
    }

    fun bindVideoAdapter(adapter: UploadedAdvVideoAdapter) {
        this.rvAdapter = adapter
    }

    /**
     * Both branches clear first, so selectIds keeps at most one id.
     */
    fun onClickWelcomeItem(pos:Int,advMedia: CustomAdvMedia) {
        if (!advMedia.selected) {
            selectIds.clear()
        } else {
            selectIds.clear()
            selectIds.add(advMedia.id)
        }

        rvAdapter.notifyItemChanged(pos)
    }
}
