/*
 * Loads the submit screen's data through RxJava requests to the channel APIs and publishes each
 * result into a private MutableLiveData, which the screen observes through read-only getters.
 * Every query overwrites its own LiveData: with the result on success, or on failure with an empty
 * list (null for the single channel content), so observers get a value once a request ends.
 * Results are assigned with setValue, which LiveData only allows on the main thread.
 */
package tv.focal.submit_video.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import tv.focal.base.domain.channel.Channel
import tv.focal.base.domain.channel.ChannelContents
import tv.focal.base.domain.channel.MyContent
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.ChannelAPI
import tv.focal.base.http.api.ChannelsAPI
import tv.focal.base.http.api.CommonMap
import tv.focal.base.store.HomeStateStore
import tv.focal.base.util.DataUtil
import tv.focal.submit_video.beans.SubmitRecord
import tv.focal.submit_video.ui.isChannelAllowSubmit

class SubmitViewModel: ViewModel(){

    private val channelList: MutableLiveData<List<Channel>> by lazy {
        MutableLiveData<List<Channel>>()
    }

    private val channelSubmitRecord: MutableLiveData<List<ChannelContents>> by lazy {
        MutableLiveData<List<ChannelContents>>()
    }

    private val channelContent: MutableLiveData<ChannelContents> by lazy {
        MutableLiveData<ChannelContents>()
    }

    private val myContentList: MutableLiveData<List<SubmitRecord>> by lazy {
        MutableLiveData<List<SubmitRecord>>()
    }

    private var page = 1

    @SuppressLint("CheckResult")
    @Suppress("UNCHECKED_CAST")
    internal fun queryChannelList(){
        val curChannel = HomeStateStore.currentChannel
        ChannelAPI.getChannelList(page)
            .map{DataUtil.getArray(it) ?: emptyList<Channel>()}
            .flatMap{Observable.fromIterable(it) }
            .filter{it.id != curChannel!!.id }
            .filter{it.isChannelAllowSubmit()}
            .toList()
            .subscribe( {
                channelList.value = it.apply {
                    if (curChannel!!.isChannelAllowSubmit()) add(0,curChannel)
                }
            }, {
                channelList.value = emptyList()
            })
    }

    internal fun queryMyContentList(){
        // Fetches one page of the user's uploads, at most LIMIT per page, each wrapped as a
        // SubmitRecord with its flag false.
        ChannelAPI.getMyUploadContents(page, LIMIT)
            .map { DataUtil.getArray(it) ?: emptyList<MyContent>() }
            .map { it.map { myContent -> SubmitRecord(myContent,false) } }
            .subscribe(object : HttpObserver<List<SubmitRecord>>(){
                override fun onNext(t: List<SubmitRecord>) {
                    super.onNext(t)
                    myContentList.value = t
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    myContentList.value = emptyList()
                }
            })
    }

    internal fun queryChannelSubmitRecordList(){
        ChannelsAPI.getChannelContents()
            .map(CommonMap())
            .onErrorResumeNext(Observable.just(emptyList()))
            .subscribe(object : HttpObserver<List<ChannelContents>>(){
                override fun onNext(t: List<ChannelContents>) {
                    super.onNext(t)
                    channelSubmitRecord.value = t
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    channelSubmitRecord.value = emptyList()
                }
            })
    }

    /**
     * The page parameter shadows the page field; on failure the LiveData is set to null, so
     * observers of getSubmitRecordListByChannelId must accept null.
     */
    internal fun queryChannelSubmitRecordListByChannelId(channelId: Int,page: Int){
        ChannelsAPI.getChannelContentsByChannelId(channelId,page)
            .map(CommonMap())
            .subscribe(object : HttpObserver<ChannelContents>(){
                override fun onNext(resp: ChannelContents) {
                    super.onNext(resp)
                    channelContent.value = resp
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    channelContent.value = null
                }
            })
    }

    /**
     * Each getter upcasts, so callers can observe but not set values.
     */
    internal fun getChannelList(): LiveData<List<Channel>>  = channelList
    internal fun getSubmitRecordList(): LiveData<List<ChannelContents>>  = channelSubmitRecord
    internal fun getSubmitRecordListByChannelId(): LiveData<ChannelContents>  = channelContent
    internal fun getMyContentList(): LiveData<List<SubmitRecord>>  = myContentList

    companion object{
        const val LIMIT = 20
    }
}
