/*
 * Drives the home screen's content player from play-control messages. handlePlayCtrlData drops a
 * message that is not for the current channel or that arrives while the app is in the background.
 * For a kept message it calls, by type, a switchTo* method and then a play* method. The switch
 * method stops the shared player, resets the overlays and tiles, and stores the message in
 * HomeStateStore. The play method sets up the URL, cover image and observers and starts playback.
 * The anonymous observer reads the stored message when player callbacks arrive, to set volume,
 * visibility and pause, so the switch must store the message before playback begins.
 */
package tv.focal.home.delegate;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.focal.base.ContextUtil;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.socket.PlayCtrlData;
import tv.focal.base.listener.SimpleAnimationListener;
import tv.focal.base.observer.PlayerEventObserver;
import tv.focal.base.observer.SimplePlayerEventObserver;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.subject.ScreenOrientationRequestSubject;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.LogUtil;
import tv.focal.base.view.BaseVideoPlayer;
import tv.focal.base.view.SerialImageView;
import tv.focal.home.bridge.ContentItemManager;

/**
 * Holds no playback state of its own: the current message and channel live in HomeStateStore, and
 * all views come from the ContentViews read from the item manager.
 */
public class ContentPlayingDelegate {
    private static final String TAG = ContentPlayingDelegate.class.getSimpleName();

    /**
     * Supplies the content views, the try-it-free delegate registered as a second player observer,
     * and the playing delegate that muteVideo's delayed volume reset goes through.
     */
    private ContentItemManager mContentItemManager;
    private ContentViews mContentViews;
    private Context mContext;

    /**
     * Every play* method registers this observer on the player, together with the try-it-free
     * delegate, and releaseVideoPlayer removes it. Each callback acts on the views of the current
     * content item.
     */
    private PlayerEventObserver mObserver = new SimplePlayerEventObserver() {
        @Override
        public void onPrepared() {
            Logger.d("onPrepared");
        }

        @Override
        public void onAutoCompletion() {
            Logger.d("onAutoCompletion");
        }

        // When playback ends, only non-serial content falls back to the snow effect, with the
        // camera button hidden and the danmaku tip shown. Serial content keeps its tiles. Nothing
        // happens when no message has been stored yet.
        @Override
        public void onCompletion() {
            PlayCtrlData data = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
            if (null == data) {
                return;
            }
            if (!data.isTypeSerial()) {
                mContentViews.getItemView().showSnowEffectView(true);
                mContentViews.getOverlayViews().showCameraButton(false);
                mContentViews.getOverlayViews().showRecordDanmakuTipView(true);
            }
        }

        // Applies to every content type, unlike onCompletion, which leaves serial content alone.
        @Override
        public void onError(int what, int extra) {
            Logger.d(String.format("onError: what => %d, extra => %d", what, extra));
            // 播放出错时，图片方案重置状态，恢复到初始状态
            mContentViews.getItemView().getSerialImageView().reset();
            mContentViews.getItemView().showSnowEffectView(true);
        }

        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Logger.d("MEDIA_INFO_BUFFERING_START:");
                    mContentViews.getItemView().showBufferingView(true);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Logger.d("MEDIA_INFO_BUFFERING_END:");
                    mContentViews.getItemView().showBufferingView(false);
                    break;
                // On the first rendered frame the snow effect is hidden, then the stored message
                // decides volume, visibility and pause. A volume of -1 leaves the player's volume
                // as it is; any other value goes through setVideoVolume, so 80 becomes 0.8 on both
                // channels.
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    mContentViews.getItemView().showSnowEffectView(false);
                    PlayCtrlData data = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
                    if (data != null) {
                        // 语音通话时视频静音，不设置音量
                        boolean isVideoMuted = HomeStateStore.INSTANCE.isMuteVideoWhileVoiceCall();
                        if (!isVideoMuted) {
                            int volume = data.getVideoVolume();
                            if (volume != -1) {
                                setVideoVolume(volume);
                            }
                        }
                        // The serial path keeps the player invisible until this point, so this is
                        // where it becomes visible and the cover image is hidden. For a message
                        // with pause status, the player is paused right after its first frame is
                        // rendered.
                        BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
                        if (playerView != null) {
                            playerView.setVisibility(View.VISIBLE);
                            mContentViews.getItemView().showScalingImageView(false);
                            if (data.isStatusPause()) {
                                playerView.onVideoPause();
                            }
                        }
                    }
                default:
                    break;
            }
        }

        // A finished seek clears any buffering indicator that MEDIA_INFO_BUFFERING_START turned
        // on.
        @Override
        public void onSeekComplete() {
            Logger.d("onSeekComplete");
            mContentViews.getItemView().showBufferingView(false);
        }
    };

    /**
     * The views are read from the item manager once, here, so the manager must already hold its
     * ContentViews when this delegate is built.
     */
    public ContentPlayingDelegate(Context context, ContentItemManager itemManager) {
        mContext = context;
        mContentViews = itemManager.getContentViews();
        mContentItemManager = itemManager;
    }

    /**
     * Installs a one-entry option list on the shared GSYVideoManager instance, which sets
     * enable-accurate-seek to 0 in option category 4.
     */
    public void init() {
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(new VideoOptionModel(4, "enable-accurate-seek", 0));
        GSYVideoManager.instance().setOptionModelList(list);
    }

    /**
     * Pause, resume and seek act on the current player view and do nothing when the item has no
     * player view.
     */
    public void pauseVideo() {
        BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
        if (playerView != null) {
            playerView.onVideoPause();
        }
    }

    public void resumeVideo() {
        BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
        if (playerView != null) {
            playerView.onVideoResume();
        }
    }

    public void seekVideo(long seekTime) {
        BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
        if (playerView != null) {
            playerView.seekTo(seekTime);
        }
    }

    /**
     * Observers are removed first, so mObserver no longer reacts to this player during the stop
     * and release that follow. Any exception, including one from a missing player view, is caught
     * and printed.
     */
    public void releaseVideoPlayer() {
        try {
            BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
            playerView.removeAllObservers();
            playerView.getGSYVideoManager().stop();
            playerView.getGSYVideoManager().releaseMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a play* method accepted the data. It returns false for the data of a
     * channel that is not the current one, in the background, in blank mode, for an invalid URL,
     * or if any step throws. The director status is updated even when the app is not in the
     * foreground.
     */
    public boolean handlePlayCtrlData(PlayCtrlData data) {
        // A message for another channel, or one that arrives before any channel is current, is
        // dropped without touching any view.
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        if (channel == null || channel.getId() != data.getChannelId()) {
            return false;
        }
        boolean lifecycleCheck = HomeStateStore.INSTANCE.isRunningInForeground();
        LogUtil.d(TAG, "handle play ctrlData. foreground =  " +
                lifecycleCheck + ", ctrlData = " + data);
        // This runs before the foreground check, so the director status stays current while the
        // app is in the background even though playback is left unchanged.
        mContentViews.getOverlayViews().updateChannelDirectorStatus(data);
        if (!lifecycleCheck) {
            return false;
        }
        boolean playResult = false;
        // For each type the switch step first resets the player and stores the message, and then
        // the play step runs. An unknown type only switches to blank mode, so the result stays
        // false. An exception from either step is logged and also gives false, even though the
        // switch step may already have stored the message.
        try {
            if (data.isTypeRegular()) {
                switchToRegularMode(data);
                playResult = playRegularVideo(data);
            } else if (data.isTypeSerial()) {
                switchToSerialMode(data);
                playResult = playSerialVideo(data);
            } else if (data.isTypeAD()) {
                switchToADMode(data);
                playResult = playADVideo(data);
            } else if (data.isTypeLive()) {
                switchToLiveMode(data);
                playResult = playLiveVideo(data);
            } else {
                switchToBlankMode(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "handle play ctrlData error. error = " + e.getMessage());
        }
        return playResult;
    }

    /**
     * Unlike the other switch methods, this one shows the camera button and hides the
     * rotate-screen view and the danmaku tip. A failure while stopping the player, such as a
     * missing player view, is printed and the switch carries on.
     */
    public void switchToSerialMode(PlayCtrlData data) {
        // 停止视频播放，清空其他遮罩布局状态
        mContentViews.getItemView().showSnowEffectView(false);
        mContentViews.getOverlayViews().showCameraButton(true);
        mContentViews.getOverlayViews().showRotateScreenView(false);
        mContentViews.getOverlayViews().showRecordDanmakuTipView(false);
        try {
            BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
            playerView.getGSYVideoManager().stop();
            playerView.getGSYVideoManager().releaseMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts the value 1 to the screen orientation subject; none of the other modes posts
        // anything.
        ScreenOrientationRequestSubject.getInstance().post(1);

        // 没有有效播放地址时隐藏播放器和缩放封面
        if (!data.hasValidUrl()) {
            mContentViews.getItemView().getPlayerView().setVisibility(View.INVISIBLE);
            mContentViews.getItemView().showScalingImageView(false);
        }
        // 切换频道时重置Tile画面
        PlayCtrlData currentPlayCtrlData = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
        // The stored message must be read here, before it is overwritten below. The tiles are
        // reset and shown only when no message was stored or the channel differs, so a new message
        // on the same channel keeps the current tile picture.
        if (currentPlayCtrlData == null || data.getChannelId() != currentPlayCtrlData.getChannelId()) {
            SerialImageView serialImageView = mContentViews.getItemView().getSerialImageView();
            serialImageView.reset();
            serialImageView.setVisibility(View.VISIBLE);
        }
        // 更新当前设备播放状态数据
        HomeStateStore.INSTANCE.setCurrentPlayCtrlData(data);
    }

    /**
     * Returns false without touching the player when the URL is invalid. Otherwise it returns true
     * at once, even though playback only begins later, in an animation callback.
     */
    public boolean playSerialVideo(PlayCtrlData data) {
        // 播放地址无效的时候不处理播放逻辑
        if (!data.hasValidUrl()) {
            return false;
        }

        BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
        playerView.setUp(data.getContentUrl(), true, null);
        // Kept invisible here; onInfo shows the player and hides the cover when the first frame
        // renders.
        playerView.setVisibility(View.INVISIBLE);
        playerView.setSeekOnStart(data.getSeekTime());
        playerView.addPlayerEventObservers(this.mObserver,
                mContentItemManager.getTryItFreeDelegate());

        SerialImageView serialImageView = mContentViews.getItemView().getSerialImageView();
        // 封面主动放大的动画
        ImageView scalingImageView = mContentViews.getItemView().getScalingImageView();
        mContentViews.getItemView().showScalingImageView(true);

        // Loads the cover into the scaling image and scales the tile up into it.
        // playerView.startPlayLogic is called only when that scale-up animation ends.
        Runnable runnableScaleUpAndPlay = () -> {
            String snapShotUrl = data.getCover();
            GlideApp.with(scalingImageView).load(snapShotUrl).centerInside().into(scalingImageView);
            serialImageView.scaleUpTile(data, scalingImageView, new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // 开始视频播放
                    playerView.startPlayLogic();
                }
            });
        };
        // When scaleDownTile returns true, the scale-up waits for the scale-down's end callback.
        // When it returns false, the scale-up runs straight away.
        boolean scaleDownResult = serialImageView.scaleDownTile(scalingImageView, new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // 开始封面的放大动画
                runnableScaleUpAndPlay.run();
            }
        });
        if (!scaleDownResult) {
            runnableScaleUpAndPlay.run();
        }
        return true;
    }

    /**
     * When called from handlePlayCtrlData, the channel has already been checked to be non-null.
     * The danmaku tip follows the channel's barrage setting. Regular, live, AD and blank modes
     * share these steps: stop and release the player, hide the tiles and cover, and store the
     * message last.
     */
    public void switchToRegularMode(PlayCtrlData data) {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        // 重置播放器状态
        mContentViews.getOverlayViews().showCameraButton(false);
        mContentViews.getOverlayViews().showRotateScreenView(true);
        mContentViews.getOverlayViews().showRecordDanmakuTipView(channel.isAllowBarrage());
        try {
            BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
            playerView.getGSYVideoManager().stop();
            playerView.getGSYVideoManager().releaseMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SerialImageView serialImageView = mContentViews.getItemView().getSerialImageView();
        serialImageView.reset();
        serialImageView.setVisibility(View.INVISIBLE);
        mContentViews.getItemView().showScalingImageView(false);
        // 更新当前设备播放状态数据
        HomeStateStore.INSTANCE.setCurrentPlayCtrlData(data);
    }

    public boolean playRegularVideo(@NonNull PlayCtrlData data) {
        // 播放地址无效的时候不处理播放逻辑
        if (!data.hasValidUrl()) {
            return false;
        }

        BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
        String snapShotUrl;
        // The fallback snapshot is 40% of the content size, truncated to int: 1920x1080 gives
        // w_768,h_432. It is taken at the message's seek time by appending an x-oss-process query
        // to the content URL.
        int snapWidth = (int) (data.getWidth() * 0.4f);
        int snapHeight = (int) (data.getHeight() * 0.4f);
        // A non-empty cover always wins over the generated snapshot URL.
        if (!TextUtils.isEmpty(data.getCover())) {
            snapShotUrl = data.getCover();
        } else {
            snapShotUrl = data.getContentUrl() +
                    String.format("?x-oss-process=video/snapshot,t_%d,f_jpg,w_%d,h_%d,m_fast",
                            data.getSeekTime(), snapWidth, snapHeight);
        }

        // setUp's second argument is true for regular and serial playback and false for live and
        // AD. Here the player is made visible immediately and starts from the message's seek time.
        playerView.setUp(data.getContentUrl(), true, null);
        playerView.setSeekOnStart(data.getSeekTime());
        playerView.setVisibility(View.VISIBLE);
        // The snapshot stays over the visible player until the first frame renders, and onInfo
        // then hides it.
        if (!TextUtils.isEmpty(snapShotUrl)) {
            ImageView scalingImageView = mContentViews.getItemView().getScalingImageView();
            GlideApp.with(scalingImageView).load(snapShotUrl).into(scalingImageView);
            mContentViews.getItemView().resetScalingImageView();
            mContentViews.getItemView().showScalingImageView(true);
        }
        playerView.addPlayerEventObservers(this.mObserver,
                mContentItemManager.getTryItFreeDelegate());
        playerView.startPlayLogic();
        return true;
    }

    /**
     * Same reset steps as switchToRegularMode, applied before live playback.
     */
    public void switchToLiveMode(PlayCtrlData data) {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        // 重置播放器状态
        mContentViews.getOverlayViews().showCameraButton(false);
        mContentViews.getOverlayViews().showRotateScreenView(true);
        mContentViews.getOverlayViews().showRecordDanmakuTipView(channel.isAllowBarrage());
        try {
            BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
            playerView.getGSYVideoManager().stop();
            playerView.getGSYVideoManager().releaseMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SerialImageView serialImageView = mContentViews.getItemView().getSerialImageView();
        serialImageView.reset();
        serialImageView.setVisibility(View.INVISIBLE);
        mContentViews.getItemView().showScalingImageView(false);
        // 更新当前设备播放状态数据
        HomeStateStore.INSTANCE.setCurrentPlayCtrlData(data);
    }

    public boolean playLiveVideo(@NonNull PlayCtrlData data) {
        // 播放地址无效的时候不处理播放逻辑
        if (!data.hasValidUrl()) {
            return false;
        }

        BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
        // The option builder is applied to this player view before setUp. It turns off touch
        // gestures, automatic rotation and the full-screen animation, and sets a seek ratio of 1.
        // Unlike regular playback, no start position is set.
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setIsTouchWiget(false)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setFullHideStatusBar(true)
                .setAutoFullWithSize(true)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .build(playerView);

        // Built the same way as in playRegularVideo, with the message's seek time still placed in
        // the snapshot URL.
        String snapShotUrl;
        int snapWidth = (int) (data.getWidth() * 0.4f);
        int snapHeight = (int) (data.getHeight() * 0.4f);
        if (!TextUtils.isEmpty(data.getCover())) {
            snapShotUrl = data.getCover();
        } else {
            snapShotUrl = data.getContentUrl() +
                    String.format("?x-oss-process=video/snapshot,t_%d,f_jpg,w_%d,h_%d,m_fast",
                            data.getSeekTime(), snapWidth, snapHeight);
        }

        playerView.setUp(data.getContentUrl(), false, null);
        if (!TextUtils.isEmpty(snapShotUrl)) {
            ImageView scalingImageView = mContentViews.getItemView().getScalingImageView();
            GlideApp.with(scalingImageView).load(snapShotUrl).into(scalingImageView);
            mContentViews.getItemView().resetScalingImageView();
            mContentViews.getItemView().showScalingImageView(true);
        }
        playerView.addPlayerEventObservers(this.mObserver,
                mContentItemManager.getTryItFreeDelegate());
        playerView.startPlayLogic();
        return true;
    }

    /**
     * Same reset steps as switchToRegularMode, applied before AD playback.
     */
    public void switchToADMode(PlayCtrlData data) {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        // 重置播放器状态
        mContentViews.getOverlayViews().showCameraButton(false);
        mContentViews.getOverlayViews().showRotateScreenView(true);
        mContentViews.getOverlayViews().showRecordDanmakuTipView(channel.isAllowBarrage());
        try {
            BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
            playerView.getGSYVideoManager().stop();
            playerView.getGSYVideoManager().releaseMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SerialImageView serialImageView = mContentViews.getItemView().getSerialImageView();
        serialImageView.reset();
        serialImageView.setVisibility(View.INVISIBLE);
        mContentViews.getItemView().showScalingImageView(false);
        // 更新当前设备播放状态数据
        HomeStateStore.INSTANCE.setCurrentPlayCtrlData(data);
    }

    /**
     * Like playLiveVideo but without the option builder. setUp gets false, and no start position
     * is set.
     */
    public boolean playADVideo(@NonNull PlayCtrlData data) {
        // 播放地址无效的时候不处理播放逻辑
        if (!data.hasValidUrl()) {
            return false;
        }

        BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
        String snapShotUrl;
        int snapWidth = (int) (data.getWidth() * 0.4f);
        int snapHeight = (int) (data.getHeight() * 0.4f);
        if (!TextUtils.isEmpty(data.getCover())) {
            snapShotUrl = data.getCover();
        } else {
            snapShotUrl = data.getContentUrl() +
                    String.format("?x-oss-process=video/snapshot,t_%d,f_jpg,w_%d,h_%d,m_fast",
                            data.getSeekTime(), snapWidth, snapHeight);
        }

        playerView.setUp(data.getContentUrl(), false, null);
        if (!TextUtils.isEmpty(snapShotUrl)) {
            ImageView scalingImageView = mContentViews.getItemView().getScalingImageView();
            GlideApp.with(scalingImageView).load(snapShotUrl).into(scalingImageView);
            mContentViews.getItemView().resetScalingImageView();
            mContentViews.getItemView().showScalingImageView(true);
        }
        playerView.addPlayerEventObservers(this.mObserver,
                mContentItemManager.getTryItFreeDelegate());
        playerView.startPlayLogic();
        return true;
    }

    /**
     * Used for any message type other than regular, serial, AD or live. The message is stored but
     * nothing is played, so handlePlayCtrlData returns false.
     */
    public void switchToBlankMode(PlayCtrlData data) {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        // 重置播放器状态
        mContentViews.getOverlayViews().showCameraButton(false);
        mContentViews.getOverlayViews().showRotateScreenView(true);
        mContentViews.getOverlayViews().showRecordDanmakuTipView(channel.isAllowBarrage());
        try {
            BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
            playerView.getGSYVideoManager().stop();
            playerView.getGSYVideoManager().releaseMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SerialImageView serialImageView = mContentViews.getItemView().getSerialImageView();
        serialImageView.reset();
        serialImageView.setVisibility(View.INVISIBLE);
        mContentViews.getItemView().showScalingImageView(false);
        // 更新当前设备播放状态数据
        HomeStateStore.INSTANCE.setCurrentPlayCtrlData(data);
    }

    /**
     * Divides the value by 100 for both channels of the underlying media player, so 35 gives 0.35.
     * Any error, such as a media player that has not been created yet, is logged and ignored.
     */
    public void setVideoVolume(int volume) {
        BaseVideoPlayer playerView = mContentViews.getItemView().getPlayerView();
        if (playerView != null) {
            try {
                Logger.i(TAG, "setVideoVolume: " + playerView.getGSYVideoManager().getPlayer().getMediaPlayer());
                playerView.getGSYVideoManager().getPlayer().getMediaPlayer()
                        .setVolume(volume * 1.0f / 100.0f, volume * 1.0f / 100.0f);
            } catch (Throwable e) {
                Logger.i(TAG, "setVideoVolume: " + e.getMessage());
            }
        }
    }

    /**
     * Mutes or unmutes the device's music stream through AudioManager, not just this player.
     * Muting leaves the player's own volume untouched.
     */
    public void muteVideo(boolean muted) {
        AudioManager audioManager = (AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muted);

        PlayCtrlData playCtrlData = HomeStateStore.INSTANCE.getCurrentPlayCtrlData();
        // On unmute, the stored message's volume is applied again 100 ms later on the main thread,
        // through the item manager's playing delegate. The message used is the one stored at call
        // time, not the one stored when the timer fires.
        if (!muted && playCtrlData != null) {
            Observable.timer(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(timer -> {
                        mContentItemManager.getPlayingDelegate()
                                .setVideoVolume(playCtrlData.getVideoVolume());
                    });
        }
    }

    public void release() {

    }
}
