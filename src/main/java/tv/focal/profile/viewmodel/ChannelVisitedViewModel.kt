/*
 * Loads a channel list for a visited-channels screen and lets the user delete one entry with a
 * long press. fetchData fills mChannels and hasData. onLongClickItem later removes the entry from
 * that same list in place and reports its index through removePos. A screen must therefore observe
 * removePos to update its adapter, because recentVisitedChannels does not emit again on removal.
 */
package tv.focal.profile.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import tv.focal.base.dialog.DeletePopup
import tv.focal.base.domain.FocalResp
import tv.focal.base.domain.channel.Channel
import tv.focal.base.event.EventRemoveChannel
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.ChannelAPI
import tv.focal.base.thirdparty.rxbus.RxBus2
import tv.focal.base.util.DataUtil
import tv.focal.base.util.MyToastUtil
import tv.focal.profile.adapter.ChannelVisitedAdapter

class ChannelVisitedViewModel : ViewModel() {

    val hasData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    private val mChannels = MutableLiveData<MutableList<Channel>>()
    /**
     * The cast exposes the same mutable list object as read-only, so removals made through
     * mChannels change the list that observers already hold.
     */
    @Suppress("UNCHECKED_CAST")
    val recentVisitedChannels: LiveData<List<Channel>>
        get() = mChannels as LiveData<List<Channel>>

    lateinit var rvAdapter: ChannelVisitedAdapter
    //删除某个条目
    val removePos: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }


    fun fetchData() {
        ChannelAPI.getChannelList(1).subscribe(object : HttpObserver<FocalResp<Channel>>() {
            override fun onNext(resp: FocalResp<Channel>) {
                val channels = DataUtil.getArray(resp)
                mChannels.value = channels
                // Both a null result and an empty result set hasData to false.
                hasData.value = !channels.isNullOrEmpty()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mChannels.value = null
                hasData.value = false
            }
        })
    }

    /**
     * 长按删除
     */
    fun onLongClickItem(view: View, position: Int, channel: Channel) {
        DeletePopup.show(view,"删除观看记录"){
            ChannelAPI.removeDislikeChannel(longArrayOf(channel.id))
                    .subscribe({
                        // The list is changed in place without reassigning value, so position must
                        // still match the index in the loaded list. If no list is loaded, nothing
                        // is removed and no event is sent, yet removePos is still posted.
                        val remove = mChannels.value?.removeAt(position)
                        removePos.value = position
                        if (remove != null) {
                            RxBus2.getDefault().post(EventRemoveChannel(remove))
                        }
                    },{  MyToastUtil.showShort("删除失败，${it.message}") })
        }
    }

}
