/*
 * Runs one-to-one voice calls inside the current channel's chatroom. Signalling travels as
 * LeanCloud messages, sent with LeanCloudHelper and received through onReceive, while the audio
 * joins or leaves an Agora channel named by the chatroom id. Call progress lives in HomeStateStore
 * as a VoiceCallState plus the current InviteInfo, which each handler reads to ignore messages
 * that do not fit the state. Outcomes are published on VoiceCallEnabledSubject, and init() must
 * run before release().
 */
package tv.focal.home.delegate;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

import tv.focal.base.ContextUtil;
import tv.focal.base.data.InviteInfo;
import tv.focal.base.data.VoiceCallData;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.socket.PlayCtrlData;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.subject.InviteVoiceCallSubject;
import tv.focal.base.subject.VoiceCallEnabledSubject;
import tv.focal.base.thirdparty.agora.AgoraHelper;
import tv.focal.base.thirdparty.leancloud.LeanCloudHelper;
import tv.focal.base.thirdparty.leancloud.LeanCloudUtil;
import tv.focal.base.util.PrefUtils;
import tv.focal.base.util.TUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.home.R;
import tv.focal.home.bridge.ContentItemManager;

public class VoiceCallDelegate implements LeanCloudUtil.OnReceiveMessage {
    private static final String TAG = VoiceCallDelegate.class.getName();
    /**
     * Created only in init; release() disposes it, so release before init would fail on null.
     */
    private CompositeDisposable mDisposable;
    private Context mContext;
    private ContentViews mContentViews;
    private ContentItemManager mContentItemManager;

    public VoiceCallDelegate(Context context, ContentItemManager contentItemManager) {
        mContext = context;
        mContentViews = contentItemManager.getContentViews();
        mContentItemManager = contentItemManager;
    }

    /**
     * Listens for locally raised invitations and registers for LeanCloud messages; pair with
     * release().
     */
    public void init() {
        mDisposable = new CompositeDisposable();
        mDisposable.add(InviteVoiceCallSubject.getInstance()
                .asObservable()
                .subscribe(inviteInfo -> {
                    showVoiceCallPopup(inviteInfo);
                }));

        // LeanCloud
        LeanCloudUtil.getInstance().register(this);
    }

    public void release() {
        mDisposable.dispose();

        LeanCloudUtil.getInstance().unregister(this);
    }

    /**
     * Returns true to drop a message. Only peer_id and group_id decide: a message is kept when
     * peer_id equals this user's uid as a string and group_id equals the current channel's
     * chatroom id. Example: uid 42 keeps a message with peer_id "42" only in the matching room,
     * and every message is dropped while no channel is current.
     */
    private boolean filterMessage(int cmd, String self_id, String peer_id, int action, String content, JSONObject msg_json) {
        String MyId = UserUtil.getInstance().getUid() + "";
        String group_id = msg_json.optString("group_id");
        Channel current = HomeStateStore.INSTANCE.getCurrentChannel();

        return (!TextUtils.equals(MyId, peer_id)) || (current == null) || (!group_id.equals(current.getChatroomId()));
    }

    /**
     * Dispatches kept messages of command CMD[1] by action code; other commands and unknown
     * actions are ignored. Any exception, such as a non-numeric self_id in an invitation, is
     * caught and logged here.
     */
    @Override
    public void onReceive(int cmd, String self_id, String peer_id, int action, String content, JSONObject msg_json) {
        try {
            if (filterMessage(cmd, self_id, peer_id, action, content, msg_json)) return;
            if (cmd == LeanCloudUtil.CMD[1]) {
                if (action == LeanCloudUtil.ACTION_2[1]) {
                    handleVoiceCallInvitation(self_id, msg_json);
                } else if (action == LeanCloudUtil.ACTION_2[2]) {
                    handleVoiceCallHangUpOnTheOtherSide();
                } else if (action == LeanCloudUtil.ACTION_2[3]) {
                    handleVoiceCallRejectionFromTheOtherSide();
                } else if (action == LeanCloudUtil.ACTION_2[4]) {
                    handleVoiceCallEstablished();
                } else if (action == LeanCloudUtil.ACTION_2[5]) {
                    handleVoiceCallBusyOnOtherSide();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * self_id is the sender's uid and is parsed as an int. When this user is idle (NORMAL or
     * GUIDING) the invite is shown as incoming; otherwise the sender gets ACTION_2[5], the action
     * handleVoiceCallBusyOnOtherSide reacts to.
     */
    private void handleVoiceCallInvitation(String self_id, JSONObject msg_json) {
        InviteInfo info = new InviteInfo();
        info.setSender(Integer.parseInt(self_id));
        info.setName(msg_json.optString("name"));
        info.setAvatar(msg_json.optString("avatar"));
        info.setChatroomId(msg_json.optString("chatroom_id"));
        info.setLeanCloudRoomId(msg_json.optString("group_id"));
        if (!checkChattingState()) {
            showVoiceCallPopup(info);
        } else {
            LeanCloudHelper.getHelper()
                    .sendVoiceMessage(info.getLeanCloudRoomId(),
                            info.getChatroomId(),
                            info.getSender(),
                            LeanCloudUtil.ACTION_2[5]);
        }
    }

    /**
     * Ignored while idle, so a hang-up arriving after the call already ended does nothing.
     * Otherwise it leaves Agora and hides the popup, without resetting the state.
     */
    private void handleVoiceCallHangUpOnTheOtherSide() {
        HomeStateStore.VoiceCallState state = HomeStateStore.INSTANCE.getVoiceCallState();
        if (state == HomeStateStore.VoiceCallState.NORMAL
                || state == HomeStateStore.VoiceCallState.GUIDING) {
            return;
        }
        TUtil.showShort(R.string.home_voice_hang_up_on_other_side);
        AgoraHelper.getAgora().leaveChannel();
        hideVoiceCallPopup();
    }

    /**
     * Same as the hang-up path with a different toast.
     */
    private void handleVoiceCallRejectionFromTheOtherSide() {
        HomeStateStore.VoiceCallState state = HomeStateStore.INSTANCE.getVoiceCallState();
        if (state == HomeStateStore.VoiceCallState.NORMAL
                || state == HomeStateStore.VoiceCallState.GUIDING) {
            return;
        }
        TUtil.showShort(R.string.home_voice_refuse);
        AgoraHelper.getAgora().leaveChannel();
        hideVoiceCallPopup();
    }

    /**
     * Only the caller, in CALLING, reacts to the acceptance reply sent by acceptVoiceCall; every
     * other state ignores it.
     */
    private void handleVoiceCallEstablished() {
        HomeStateStore.VoiceCallState state = HomeStateStore.INSTANCE.getVoiceCallState();
        if (state != HomeStateStore.VoiceCallState.CALLING) {
            return;
        }
        TUtil.showShort(R.string.home_voice_start);
        onStartVoiceCall();
    }

    /**
     * Unlike the hang-up and rejection handlers there is no state check, so the toast, Agora leave
     * and popup hide run in any state.
     */
    private void handleVoiceCallBusyOnOtherSide() {
        TUtil.showShort(R.string.home_voice_chatting);
        AgoraHelper.getAgora().leaveChannel();
        hideVoiceCallPopup();
    }

    /**
     * Used for both outgoing and incoming invites; the sender id decides the role. State becomes
     * CALLING or RECEIVING before the dialog shows, and only the caller joins the Agora room and
     * sends ACTION_2[1] to the receiver. Example: uid 7 inviting uid 9 gives CALLING here and an
     * invitation addressed to 9.
     */
    public void showVoiceCallPopup(InviteInfo inviteInfo) {
        final boolean amICaller = inviteInfo.getSender() == UserUtil.getInstance().getUid();

        mContentViews.getOverlayViews().hideUserInfoDialog();
        mContentViews.getOverlayViews().hideAudienceInfoDialog();

        HomeStateStore.INSTANCE.setInviteInfo(inviteInfo);

        HomeStateStore.VoiceCallState state = amICaller ? HomeStateStore.VoiceCallState.CALLING : HomeStateStore.VoiceCallState.RECEIVING;
        HomeStateStore.INSTANCE.setVoiceCallState(state);

        mContentViews.getOverlayViews().showCameraButton(false);
        mContentViews.getOverlayViews().showRecordDanmakuTipView(false);
        mContentViews.getOverlayViews().showCornerViews(false);
        mContentViews.getOverlayViews().showVoiceCallDialog(inviteInfo);

        if (!amICaller) return;
        AgoraHelper.getAgora().joinChannel(inviteInfo.getChatroomId(), true);
        LeanCloudHelper.getHelper()
                .sendVoiceMessage(inviteInfo.getLeanCloudRoomId(),
                        inviteInfo.getChatroomId(),
                        inviteInfo.getReceiver(),
                        LeanCloudUtil.ACTION_2[1]);
    }

    /**
     * Hides the call dialogs and publishes a disabled VoiceCallData with the stored InviteInfo.
     * VoiceCallState and InviteInfo are left as they are; onStopVoiceCall resets them.
     */
    public void hideVoiceCallPopup() {
        mContentViews.getOverlayViews().hideVoiceCallDialog();
        mContentViews.getOverlayViews().hideUserInfoDialog();
        mContentViews.getOverlayViews().hideAudienceInfoDialog();
        mContentViews.getOverlayViews().showVoiceCallConfirmDialog(false);

        VoiceCallEnabledSubject.getInstance()
                .post(new VoiceCallData(false, HomeStateStore.INSTANCE.getInviteInfo(),this));
    }

    /**
     * Only saves the checkbox choice in preferences; nothing in this class reads it.
     */
    public void pendingHideVoiceCallPopup(boolean checked) {
        PrefUtils.pendingHideVoiceCallPopup(ContextUtil.getContext(), checked);
    }

    /**
     * True for every state other than NORMAL and GUIDING, so a pending CALLING or RECEIVING counts
     * as busy too.
     */
    public boolean checkChattingState() {
        HomeStateStore.VoiceCallState state = HomeStateStore.INSTANCE.getVoiceCallState();
        if (state == HomeStateStore.VoiceCallState.NORMAL || state == HomeStateStore.VoiceCallState.GUIDING) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Aligns the Agora connection with the director flag of the current play control data: joins
     * the chatroom with false as the second argument when enabled, else leaves. Nothing changes
     * when channel or play control data is missing.
     */
    private void checkGuidingState() {
        Logger.e(TAG, "检测当前频道的导播情况，查看是否需要加入");
        Channel current = HomeStateStore.INSTANCE.getCurrentChannel();
        PlayCtrlData playCtrlData = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
        if (current != null && playCtrlData != null) {
            boolean flag = playCtrlData.isDirectorEnabled();
            if (flag) {
                AgoraHelper.getAgora().joinChannel(current.getChatroomId(), false);
            } else {
                AgoraHelper.getAgora().leaveChannel();
            }
        }
    }

    /**
     * Mutes or unmutes STREAM_MUSIC through AudioManager for the whole device, not just this
     * player, and records the flag in HomeStateStore.
     */
    public void muteVideoPlaying(boolean flag) {
        AudioManager audioManager = (AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, flag);
        HomeStateStore.INSTANCE.muteVideoWhileVoiceCall(flag);
    }

    /**
     * Receiver side: joins the room and sends ACTION_2[4] back to the sender, whose
     * handleVoiceCallEstablished then starts the call. It also publishes an enabled VoiceCallData.
     * State is not changed here.
     */
    public void acceptVoiceCall(InviteInfo inviteInfo) {
        AgoraHelper.getAgora().joinChannel(inviteInfo.getChatroomId(), true);
        LeanCloudHelper.getHelper()
                .sendVoiceMessage(inviteInfo.getLeanCloudRoomId(),
                        inviteInfo.getChatroomId(),
                        inviteInfo.getSender(),
                        LeanCloudUtil.ACTION_2[4]);
        VoiceCallEnabledSubject.getInstance()
                .post(new VoiceCallData(true, inviteInfo,this));
    }

    /**
     * Sends action to the other party: the sender when this user is not the sender, otherwise the
     * receiver. Example: uid 9 stopping a call from 7 notifies 7, while uid 7 notifies 9.
     */
    public void stopVoiceCall(InviteInfo inviteInfo, int action) {
        AgoraHelper.getAgora().leaveChannel();
        LeanCloudHelper.getHelper()
                .sendVoiceMessage(inviteInfo.getLeanCloudRoomId(),
                        inviteInfo.getChatroomId(),
                        inviteInfo.getSender() != UserUtil.getInstance().getUid() ? inviteInfo.getSender() : inviteInfo.getReceiver(),
                        action);
        VoiceCallEnabledSubject.getInstance()
                .post(new VoiceCallData(false, inviteInfo,this));
    }

    /**
     * Returns the screen to its idle layout. It clears the invite, sets NORMAL, and shows the
     * camera button only for serial play control data, the danmaku tip otherwise. It then restores
     * the corner views, rejoins or leaves the director audio via checkGuidingState, and unmutes
     * playback.
     */
    public void onStopVoiceCall() {
        HomeStateStore.INSTANCE.setInviteInfo(null);
        HomeStateStore.INSTANCE.setVoiceCallState(HomeStateStore.VoiceCallState.NORMAL);
        PlayCtrlData playCtrlData = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
        if (playCtrlData != null && playCtrlData.isTypeSerial()) {
            mContentViews.getOverlayViews().showCameraButton(true);
            mContentViews.getOverlayViews().showRecordDanmakuTipView(false);
        } else {
            mContentViews.getOverlayViews().showCameraButton(false);
            mContentViews.getOverlayViews().showRecordDanmakuTipView(true);
        }

        mContentViews.getOverlayViews().showCornerViews(true);
        checkGuidingState();
        muteVideoPlaying(false);
    }

    /**
     * Moves into CHATTING using the InviteInfo stored by showVoiceCallPopup. It publishes an
     * enabled VoiceCallData, hides the corner views and shows the mute button, reset with
     * updateVoiceCallMuteButton(false).
     */
    public void onStartVoiceCall() {
        InviteInfo inviteInfo = HomeStateStore.INSTANCE.getInviteInfo();
        VoiceCallEnabledSubject.getInstance()
                .post(new VoiceCallData(true, inviteInfo, this));

        mContentViews.getOverlayViews().showCornerViews(false);
        mContentViews.getOverlayViews().showVoiceCallMuteButton(true);
        mContentViews.getOverlayViews().updateVoiceCallMuteButton(false);
        HomeStateStore.INSTANCE.setVoiceCallState(HomeStateStore.VoiceCallState.CHATTING);
    }
}
