/*
 * Holds the state for a shop's interactive room on a channel and drives its network and chat
 * calls. Callers set shopId, channelId and chatRoomId first, because every method reads them when
 * it is called rather than taking them as arguments. Joining opens the chat client, joins the room
 * by chatRoomId, caches the conversation id and then publishes the conversation through
 * conversation. Shop details arrive through shopDetail. Errors from the chat and channel calls are
 * shown with debugToast, not rethrown.
 */
package tv.focal.interact.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avos.avoscloud.im.v2.AVIMConversation
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.interact.ShopDetail
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.ChannelAPI
import tv.focal.base.http.api.InteractAPI
import tv.focal.base.store.HomeStateStore
import tv.focal.base.thirdparty.leancloud.chatkit.cache.LCIMConversationItemCache
import tv.focal.base.thirdparty.leancloud.join
import tv.focal.base.thirdparty.leancloud.openLeanCloud
import tv.focal.base.thirdparty.leancloud.quit
import tv.focal.base.util.debugLog2
import tv.focal.base.util.debugToast

class InteractViewModel : ViewModel() {

    /**
     * Zero means unset. joinChannelByShopId and quitChannelByShopId send no request while this is
     * zero or negative.
     */
    var shopId: Long = 0L

    var channelId: Long = 0L

    var chatRoomId: String = ""

    /**
     * Kept private so that only fetchShopDetail writes it, while other code observes the read-only
     * shopDetail view.
     */
    private val shopDetailData = MutableLiveData<ShopDetail>()

    val shopDetail: LiveData<ShopDetail>
        get() = shopDetailData

    /**
     * Created on first access and filled by joinConversation with the joined room.
     */
    val conversation: MutableLiveData<AVIMConversation> by lazy {
        MutableLiveData<AVIMConversation>()
    }

    fun queryChannelDetail(activity: Activity) {
        ChannelAPI.getChannelById2(channelId)
            .subscribe({
                // The fetched channel is stored in HomeStateStore.pendingChangChannel rather than
                // returned, so code that reads that store picks it up.
                HomeStateStore.pendingChangChannel = it
            }, {
                debugToast(it.message)
            })

    }

    fun joinConversation() {
        // Opens the chat client and then joins chatRoomId on it. The conversation id is cached in
        // doOnNext before any observer of conversation sees the room.
        openLeanCloud()
            .flatMap { it.join(chatRoomId) }
            .doOnNext {
                LCIMConversationItemCache.getInstance().insertConversation(it.conversationId)
            }.subscribe({
                conversation.value = it
            }, {
                debugToast(it.message)
            })
    }

    fun quitConversation() {
        // quit runs as a side effect in doOnNext, so the subscriber receives the client, not a
        // quit result, and only errors are handled.
        openLeanCloud()
            .doOnNext { avimClient -> avimClient.quit(chatRoomId) }
            .subscribe({}, {
                debugToast(it.message)
            })
    }

    fun joinChannelByShopId() {
        // Both ids must be positive. With the defaults of 0 no request is sent, and the same check
        // guards quitChannelByShopId.
        if (channelId > 0 && shopId > 0) {
            debugLog2("request joinChannelByShopId")
            InteractAPI.joinChannelByShopId(shopId, channelId, chatRoomId)
                .subscribe(object : HttpObserver<ApiResp<Any>>() {
                    override fun onNext(resp: ApiResp<Any>) {
                        super.onNext(resp)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
        }
    }

    fun quitChannelByShopId() {
        if (channelId > 0 && shopId > 0) {
            debugLog2("request quit channel by shopid")
            InteractAPI.quitChannelByShopId(shopId, channelId, chatRoomId)
                .subscribe(object : HttpObserver<ApiResp<Any>>() {
                    override fun onNext(resp: ApiResp<Any>) {
                        super.onNext(resp)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
        }
    }

    fun fetchShopDetail() {
        InteractAPI.getChannelInteractShopDetail(channelId, shopId)
            .subscribe(object : HttpObserver<ApiResp<ShopDetail>>() {
                override fun onNext(resp: ApiResp<ShopDetail>) {
                    super.onNext(resp)
                    // setValue is only allowed on the main thread. resp.content becomes the new
                    // shop detail for observers.
                    shopDetailData.value = resp.content
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On failure observers receive null, so they must treat null as no shop
                    // detail.
                    shopDetailData.value = null
                }
            })
    }
}
