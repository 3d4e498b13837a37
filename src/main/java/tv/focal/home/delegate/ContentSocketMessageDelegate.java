/*
 * Receives play-control messages from the app's web socket client and turns them into playback
 * actions and view changes on the home content page. The constructor takes the views and manager
 * from ContentItemManager. init must run before any message arrives, because it fetches the
 * playing delegate and registers this object as an observer; release undoes the registration. The
 * four playing callbacks and onNoContent hand the message to the playing delegate and show a
 * fallback screen if it fails. Pause, resume and seek act only while HomeStateStore holds a
 * current play-control message.
 */
package tv.focal.home.delegate;

import android.content.Context;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.socket.PlayCtrlData;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.store.WebSocketClientStore;
import tv.focal.base.thirdparty.agora.AgoraHelper;
import tv.focal.base.websocket.AppWebSocketClient;
import tv.focal.base.websocket.WebSocketMessageObserver;
import tv.focal.home.bridge.ContentItemManager;

public class ContentSocketMessageDelegate implements WebSocketMessageObserver {
    private static final String TAG = ContentSocketMessageDelegate.class.getName();
    private Context mContext;
    private ContentViews mContentViews;
    private ContentPlayingDelegate mPlayingDelegate;
    /**
     * Kept so init can fetch the playing delegate later, rather than at construction time.
     */
    private ContentItemManager mContentItemManager;

    /**
     * The views are taken from the manager right away, but mPlayingDelegate stays null until init
     * runs.
     */
    public ContentSocketMessageDelegate(Context context,ContentItemManager itemManager) {
        mContext = context;
        mContentViews = itemManager.getContentViews();
        mContentItemManager = itemManager;
    }

    public void init() {
        // Any callback that arrives before this assignment would reach a null delegate, so init
        // must precede message delivery.
        mPlayingDelegate = mContentItemManager.getPlayingDelegate();

        // The shared client is looked up by its TAG in the store and cast; once this observer is
        // added, the client delivers the callbacks below.
        AppWebSocketClient client = (AppWebSocketClient) WebSocketClientStore.getInstance().getClient(AppWebSocketClient.TAG);
        client.addMessageObserver(this);
    }

    public void release() {
        // Uses the same lookup as init; call this in pair with init so the client stops calling
        // into this object.
        AppWebSocketClient client = (AppWebSocketClient) WebSocketClientStore.getInstance().getClient(AppWebSocketClient.TAG);
        client.removeMessageObserver(this);
    }

    /**
     * 没有可播放内容时，若处理失败则显示雪花屏
     */
    @Override
    public void onNoContent(PlayCtrlData data) {
        // The boolean from handlePlayCtrlData chooses between keeping the content and showing the
        // fallback screen.
        boolean success = mPlayingDelegate.handlePlayCtrlData(data);
        if (!success) {
            // The fallback shows the snow effect, hides the camera button and shows the danmaku
            // tip, the same three changes as ContentViews.onChannelNotAvailable. onNoContent,
            // unlike the playing callbacks, does nothing more on success.
            mContentViews.getItemView().showSnowEffectView(true);
            mContentViews.getOverlayViews().showCameraButton(false);
            mContentViews.getOverlayViews().showRecordDanmakuTipView(true);
        }
    }

    @Override
    public void onRegularPlaying(PlayCtrlData data) {
        boolean success = mPlayingDelegate.handlePlayCtrlData(data);
        if (!success) {
            mContentViews.getItemView().showSnowEffectView(true);
            mContentViews.getOverlayViews().showCameraButton(false);
            mContentViews.getOverlayViews().showRecordDanmakuTipView(true);
        } else {
            // 若无连麦状态，则主动连麦
             HomeStateStore.VoiceCallState state =  HomeStateStore.INSTANCE.getVoiceCallState();
            // The voice chat is joined only when the message enables the director and the stored
            // call state is neither CHATTING nor CALLING. For example, director enabled with state
            // CHATTING joins nothing, so an ongoing or pending call is not joined a second time.
            if (data.isDirectorEnabled() && state != HomeStateStore.VoiceCallState.CHATTING && state != HomeStateStore.VoiceCallState.CALLING) {
                Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
                // The chatroom id comes from the channel stored in HomeStateStore, not from the
                // incoming message.
                AgoraHelper.getAgora().joinChannel(channel.getChatroomId(), false);
            }
        }
    }

    @Override
    public void onAdvPlaying(PlayCtrlData data) {
        // Same flow as onRegularPlaying: a fallback screen on failure and a conditional voice join
        // on success.
        boolean success = mPlayingDelegate.handlePlayCtrlData(data);
        if (!success) {
            mContentViews.getItemView().showSnowEffectView(true);
            mContentViews.getOverlayViews().showCameraButton(false);
            mContentViews.getOverlayViews().showRecordDanmakuTipView(true);
        } else {
            // 若无连麦状态，则主动连麦
            HomeStateStore.VoiceCallState state =  HomeStateStore.INSTANCE.getVoiceCallState();
            if (data.isDirectorEnabled() && state != HomeStateStore.VoiceCallState.CHATTING && state != HomeStateStore.VoiceCallState.CALLING) {
                Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
                AgoraHelper.getAgora().joinChannel(channel.getChatroomId(), false);
            }
        }
    }

    @Override
    public void onLivePlaying(PlayCtrlData data) {
        // Same flow as onRegularPlaying, for live content.
        boolean success = mPlayingDelegate.handlePlayCtrlData(data);
        if (!success) {
            mContentViews.getItemView().showSnowEffectView(true);
            mContentViews.getOverlayViews().showCameraButton(false);
            mContentViews.getOverlayViews().showRecordDanmakuTipView(true);
        } else {
            // 若无连麦状态，则主动连麦
            HomeStateStore.VoiceCallState state =  HomeStateStore.INSTANCE.getVoiceCallState();
            if (data.isDirectorEnabled() && state != HomeStateStore.VoiceCallState.CHATTING && state != HomeStateStore.VoiceCallState.CALLING) {
                Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
                AgoraHelper.getAgora().joinChannel(channel.getChatroomId(), false);
            }
        }
    }

    @Override
    public void onSerialPlaying(PlayCtrlData data) {
        // Same flow as onRegularPlaying, for serial content.
        boolean success = mPlayingDelegate.handlePlayCtrlData(data);
        if (!success) {
            mContentViews.getItemView().showSnowEffectView(true);
            mContentViews.getOverlayViews().showCameraButton(false);
            mContentViews.getOverlayViews().showRecordDanmakuTipView(true);
        } else {
            // 若无连麦状态，则主动连麦
            HomeStateStore.VoiceCallState state =  HomeStateStore.INSTANCE.getVoiceCallState();
            if (data.isDirectorEnabled() && state != HomeStateStore.VoiceCallState.CHATTING && state != HomeStateStore.VoiceCallState.CALLING) {
                Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
                AgoraHelper.getAgora().joinChannel(channel.getChatroomId(), false);
            }
        }
    }

    @Override
    public void onContentPause(PlayCtrlData data) {
        // The guard checks the stored message, not the argument, so a pause that arrives before
        // any content has been handled is ignored.
        PlayCtrlData playCtrlData = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
        if (playCtrlData == null) {
            return;
        }

        mPlayingDelegate.pauseVideo();
    }

    @Override
    public void onContentResume(PlayCtrlData data) {
        // Like pause, a resume is dropped while no play-control message is stored.
        PlayCtrlData playCtrlData = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
        if (playCtrlData == null) {
            return;
        }

        mPlayingDelegate.resumeVideo();
    }

    @Override
    public void onContentSeek(PlayCtrlData data) {
        PlayCtrlData playCtrlData = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
        if (playCtrlData == null) {
            return;
        }

        // The guard uses the stored message, but the seek position comes from the incoming one.
        mPlayingDelegate.seekVideo(data.getSeekTime());
    }
}
