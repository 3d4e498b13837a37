/*
 * Wraps a single video player with its controls hidden, rebroadcasting the library's playback
 * callbacks to a set of PlayerEventObserver instances and adding a mute switch. Each forwarded
 * callback calls super first, logs, then notifies every non-null observer. The UI-state overrides
 * drop the library's control changes; changeUiToNormal and changeUiToPreparingShow do not even
 * log. Observers stay referenced until removed or cleared.
 */
package tv.focal.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import tv.focal.base.observer.PlayerEventObserver;

public class BaseVideoPlayer extends StandardGSYVideoPlayer {
    private static final String TAG = BaseVideoPlayer.class.getCanonicalName();

    /**
     * A HashSet: duplicates are ignored, order is unspecified, and null can be stored, which the
     * notify loops skip.
     */
    protected Set<PlayerEventObserver> mObservers;

    public BaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        mObservers = new HashSet<>();
    }

    public BaseVideoPlayer(Context context) {
        super(context);
        mObservers = new HashSet<>();
    }

    public BaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mObservers = new HashSet<>();
    }

    public void addPlayerEventObserver(PlayerEventObserver observer) {
        mObservers.add(observer);
    }

    public void addPlayerEventObservers(PlayerEventObserver... observers) {
        // Each element goes into the set; any already present is kept once.
        Collections.addAll(mObservers, observers);
    }

    public void removePlayerEventObserver(PlayerEventObserver observer) {
        mObservers.remove(observer);
    }

    public void removeAllObservers() {
        mObservers.clear();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Called after super.init, so the player starts with every control hidden.
        hideAllWidget();
    }

    public void setMute(boolean mute){
        // Does nothing when there is no manager or no current player, so a mute request made
        // before a player exists is not remembered here.
        GSYVideoViewBridge gsyVideoManager = getGSYVideoManager();
        if (gsyVideoManager != null) {
            IPlayerManager player = gsyVideoManager.getPlayer();
            if (player != null) {
                player.setNeedMute(mute);
            }
        }
    }

    @Override
    protected void hideAllWidget() {
        setViewShowState(mBottomContainer,INVISIBLE);
        setViewShowState(mTopContainer,INVISIBLE);
        setViewShowState(mBottomProgressBar,INVISIBLE);
        setViewShowState(mStartButton,INVISIBLE);
    }


    @Override
    protected void changeUiToNormal() {
    }

    @Override
    protected void changeUiToPreparingShow() {
    }

    @Override
    protected void changeUiToPlayingShow() {
        Logger.d("GSYVideoManager=>changeUiToPlayingShow");
    }

    @Override
    protected void changeUiToPauseShow() {
        Logger.d("GSYVideoManager=>changeUiToPauseShow");
    }

    @Override
    protected void changeUiToError() {
        Logger.d("GSYVideoManager=>changeUiToError");
    }

    @Override
    protected void changeUiToCompleteShow() {
        Logger.d("GSYVideoManager=>changeUiToCompleteShow");
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        Logger.d("GSYVideoManager=>changeUiToPlayingBufferingShow");
    }

    @Override
    protected void touchDoubleUp() {
        // Not calling super drops whatever the library does on a double tap.
        Logger.d("GSYVideoManager=>touchDoubleUp");
    }

    @Override
    protected void onLossAudio() {
        super.onLossAudio();
        Logger.d("GSYVideoManager=>onLossAudio");
    }

    @Override
    protected void onGankAudio() {
        super.onGankAudio();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        Logger.d("GSYVideoManager=>onPrepared");
        // Observers are notified only after the library's own prepared handling has run.
        for (PlayerEventObserver observer : mObservers) {
            if (observer != null) {
                observer.onPrepared();
            }
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        Logger.d("GSYVideoManager=>onAutoCompletion");
        for (PlayerEventObserver observer : mObservers) {
            if (observer != null) {
                observer.onAutoCompletion();
            }
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        Logger.d("GSYVideoManager=>onCompletion");
        for (PlayerEventObserver observer : mObservers) {
            if (observer != null) {
                observer.onCompletion();
            }
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);
        Logger.d("GSYVideoManager=>onBufferingUpdate: " + percent);
        for (PlayerEventObserver observer : mObservers) {
            // percent is handed on exactly as the library reported it.
            if (observer != null) {
                observer.onBufferingUpdate(percent);
            }
        }
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        Logger.d("GSYVideoManager=>onSeekComplete");
        for (PlayerEventObserver observer : mObservers) {
            if (observer != null) {
                observer.onSeekComplete();
            }
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        Logger.d("GSYVideoManager=>onError");
        for (PlayerEventObserver observer : mObservers) {
            if (observer != null) {
                // The player's what and extra codes are passed through unchanged.
                observer.onError(what, extra);
            }
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Logger.d("GSYVideoManager=>onInfo what:"+what+" extra:"+extra);
        for (PlayerEventObserver observer : mObservers) {
            if (observer != null) {
                observer.onInfo(what, extra);
            }
        }
    }

    @Override
    public void onVideoSizeChanged() {
        super.onVideoSizeChanged();
        Logger.d("GSYVideoManager=>onVideoSizeChanged");
    }

    @Override
    public void onBackFullscreen() {
        super.onBackFullscreen();
        Logger.d("GSYVideoManager=>onBackFullscreen");
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        Logger.d("GSYVideoManager=>onVideoPause");
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        Logger.d("GSYVideoManager=>onVideoResume");
    }

    @Override
    public void onVideoResume(boolean seek) {
        super.onVideoResume(seek);
        Logger.d("GSYVideoManager=>onVideoResume+" + seek);
    }

    @Override
    protected void onLossTransientAudio() {
        // Unlike BaseListVideoPlayer, super runs here, so the library's own transient-loss
        // handling happens before the log line.
        super.onLossTransientAudio();
        Logger.d("GSYVideoManager=>onLossTransientAudio");
    }
}
