/*
 * Holds process-wide home-screen state in one object: the current channel with its status,
 * directing, shop and invite data, the voice-call state and per-channel payment flags. Most fields
 * are plain mutable properties. Setting currentPlayCtrlData also posts an EventPlayCtrlChanged on
 * both RxBus2 and the greenrobot EventBus, so listeners learn of each change.
 */
package tv.focal.base.store

import de.greenrobot.event.EventBus
import tv.focal.base.data.InviteInfo
import tv.focal.base.domain.channel.Channel
import tv.focal.base.domain.channel.ChannelDirectingInfo
import tv.focal.base.domain.channel.ChannelMemberInfo
import tv.focal.base.domain.channel.ChannelPlayingShop
import tv.focal.base.domain.channel.ChannelStatus
import tv.focal.base.domain.socket.PlayCtrlData
import tv.focal.base.event.EventPlayCtrlChanged
import tv.focal.base.thirdparty.rxbus.RxBus2

object HomeStateStore {
    private val mChannelsHaveToPay: MutableMap<Long, Boolean> = HashMap()
    var channelPlayingShop: ChannelPlayingShop? = null
    var currentChannel: Channel? = null
    var channelStatus: ChannelStatus? = null
    var channelDirectingInfo: ChannelDirectingInfo? = null
    var inviteInfo: InviteInfo? = null
    private var mChannelMemberInfo: ChannelMemberInfo? = null
    var pendingChangChannel: Channel? = null
    var isRunningInForeground = false
    var currentPlayCtrlData: PlayCtrlData? = null
        set(value) {
            field = value
            RxBus2.getDefault().post(EventPlayCtrlChanged(value))
            EventBus.getDefault().post(EventPlayCtrlChanged(value))
        }
    var isPlayingVideoSerialAnimation = false
        private set
    var voiceCallState: VoiceCallState = VoiceCallState.NORMAL
    private var mMuteVideoWhileVoiceCall = false

    /**
     * True only while the voice call is CHATTING and mute was requested; in any other call state
     * the flag has no effect.
     */
    val isMuteVideoWhileVoiceCall: Boolean
        get() = mMuteVideoWhileVoiceCall && voiceCallState == VoiceCallState.CHATTING
    val isChatting: Boolean
        get() = voiceCallState == VoiceCallState.CHATTING

    fun setChannelMemberInfo(channelPartnerInfo: ChannelMemberInfo) {
        mChannelMemberInfo = channelPartnerInfo
    }

    fun enterSerialImageAnimation() {
        isPlayingVideoSerialAnimation = true
    }

    fun exitSerialImageAnimation() {
        isPlayingVideoSerialAnimation = false
    }

    fun muteVideoWhileVoiceCall(mute: Boolean) {
        mMuteVideoWhileVoiceCall = mute
    }

    fun clearChannelsHaveToPay() {
        mChannelsHaveToPay.clear()
    }

    fun markChannelHasToPay(channelId: Long, hasToPay: Boolean) {
        mChannelsHaveToPay[channelId] = hasToPay
    }

    fun doesChannelHaveToPay(channelId: Long): Boolean {
        // An id that was never marked counts as having to pay and returns true; a marked id
        // returns its stored flag.
        return !mChannelsHaveToPay.containsKey(channelId) || mChannelsHaveToPay[channelId]!!
    }

    enum class VoiceCallState {
        NORMAL,
        RECEIVING,
        CHATTING,
        CALLING,
        GUIDING
    }

}
