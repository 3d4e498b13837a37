/*
 * Backs the online audience dialog. loadOnlineList fetches the channel's audience on the IO
 * dispatcher, moves the current user to the front, and publishes the list to rvList and its size
 * to onlineCount, from which hasData derives. A voice call click first checks again that the user
 * is online in this channel. It then posts an invite, or it removes that user's row from rvList in
 * place and notifies the adapter. channelId must be set and rvAdapter assigned before these calls,
 * because loading reads the id and removal uses the adapter.
 */
package tv.focal.home.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.focal.base.component.BaseViewModel
import tv.focal.base.data.InviteInfo
import tv.focal.base.domain.PureType
import tv.focal.base.domain.channel.OnlineUserInfo
import tv.focal.base.http.api.ChannelAPI
import tv.focal.base.modules.interact.InteractIntent
import tv.focal.base.store.HomeStateStore
import tv.focal.base.subject.InviteVoiceCallSubject
import tv.focal.base.util.DataUtil
import tv.focal.base.util.EmptyUtils
import tv.focal.base.util.MyToastUtil
import tv.focal.base.util.TUtil
import tv.focal.base.util.UserUtil
import tv.focal.base.util.await
import tv.focal.home.R
import tv.focal.home.fragment.OnlineAudienceAdapter
import tv.focal.home.fragment.isMe

/**
 * 观众列表数据viewmodel
 */
class OnlineAudienceViewModel(app: Application) : BaseViewModel(app) {
    // 频道id,用作获取观众列表的入参
    var channelId: Long = 0L
    /**
     * rv数据列表
     */
    val rvList: MutableLiveData<MutableList<OnlineUserInfo>?> by lazy { MutableLiveData<MutableList<OnlineUserInfo>?>() }
    /**
     * 在线人数
     */
    val onlineCount: MutableLiveData<Int> by lazy { MutableLiveData(0) }

    /**
     * 是否有数据
     */
    val hasData: LiveData<Boolean> = Transformations.map(onlineCount) { count -> count > 0 }

    /**
     * 通知关闭dialog
     */
    val closeDialog: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    // adapter实例
    lateinit var rvAdapter: OnlineAudienceAdapter

    fun onClickClose(view: View) {
        closeDialog.value = true
    }

    fun onClickVoiceCall(userInfo: OnlineUserInfo) {
        launch {
            callOnlineAudience(userInfo)
        }
    }

    /**
     * 请求在线人数
     */
    fun loadOnlineList() {
        launch {
            // rvList is assigned on the main thread after the IO block returns; if the response
            // yields no array, rvList becomes null.
            rvList.value = withContext(Dispatchers.IO) {
                moveMyselfFirst(DataUtil.getArray(ChannelAPI.queryAudienceSync(channelId).await()))?.toMutableList()
            }
            Log.e("@@@dev","loadonlie finish, size = ${rvList.value?.size ?: 0}")
            // The count is taken from the list size, so a null or empty list makes hasData false.
            onlineCount.value = rvList.value?.size ?: 0
        }
    }

    /**
     * 直播间语音通话邀请
     */
    private suspend fun callOnlineAudience(onlineUser: OnlineUserInfo) {
        // 检查该用户是否在频道直播间在线
        var needRemove = true
        val response = withContext(Dispatchers.IO){
            ChannelAPI.checkOnlineSync(onlineUser.id, channelId).await()
        }
        val pureType: PureType? = DataUtil.getObject(response)
        // Status 1 leads to the invite and keeps the row, and status 0 shows the switched-channel
        // toast. Any other status, or a response that does not parse, shows the offline message.
        if (pureType  != null){
            if(pureType.status == 1){
                callAudience(onlineUser)
                needRemove = false
            }else if(pureType.status == 0){
                MyToastUtil.showShort("该用户已切换频道")
            } else {
                TUtil.showShort(R.string.home_voice_user_offline)
            }
        } else {
            TUtil.showShort(R.string.home_voice_user_offline)
        }
        // The row is found with indexOf, so it depends on OnlineUserInfo equality. The list inside
        // the LiveData is changed without setting a new value, so only the adapter notification
        // updates the view.
        if (needRemove) {
            val index = rvList.value?.indexOf(onlineUser) ?: -1
            if (index != -1) {
                rvList.value?.removeAt(index)
                rvAdapter.notifyItemRemoved(index)
            }
        }
    }

    private fun callAudience(onlineUser: OnlineUserInfo) {
        // The dialog is asked to close even when there is no current channel and no invite is
        // posted.
        closeDialog.value = true// 通知关闭dialog
        val channelInfo = HomeStateStore.currentChannel
        if (channelInfo != null) {
            InviteVoiceCallSubject.getInstance().post(InviteInfo().apply {
                this.leanCloudRoomId = channelInfo.chatroomId     //直播间ChannelInfo
                this.receiver = onlineUser.id
                // Falls back to name when nickName is empty.
                this.name = if (!EmptyUtils.isEmpty(onlineUser.nickName)) onlineUser.nickName else onlineUser.name
                this.avatar = onlineUser.avatar
                this.sender = UserUtil.getInstance().uid     //邀请人uid
                // Joins the inviter uid and the receiver id with a hyphen, e.g. uid 12 inviting
                // user 34 gives "12-34".
                this.chatroomId = UserUtil.getInstance().uid.toString() + "-" + onlineUser.id
            })
        }
    }

    /**
     * Moves the first entry whose isMe holds to index 0 and keeps the others in order, e.g. [A,
     * me, B] becomes [me, A, B]. The list passed in is changed and returned.
     */
    private fun moveMyselfFirst(audiences: MutableList<OnlineUserInfo>?): List<OnlineUserInfo>? {
        if (audiences == null) {
            return null
        }
        val myself = audiences.find { it.isMe }
        if (myself != null) {
            audiences.remove(myself)
            audiences.add(0, myself)
        }
        return audiences
    }

    fun onClickMessage(context: Context, data: OnlineUserInfo) {
        InteractIntent.launchPrivateConversation(context, data.id.toLong())
    }
}
