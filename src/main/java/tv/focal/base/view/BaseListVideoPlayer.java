/*
 * Plays a list of URLs with all player controls hidden and forwards playback callbacks to
 * registered PlayerEventObserver instances. Each callback runs the library's handling, logs, then
 * notifies every non-null observer in HashSet order. playNext records whether the item being left
 * is the last one in the list. hasReachedLast exposes that flag, and resetPlayPosition clears it
 * along with the play index. The UI-state overrides only log, so no controls reappear while
 * preparing, paused or on error.
 */
package tv.focal.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

import java.util.HashSet;
import java.util.Set;

import tv.focal.base.observer.PlayerEventObserver;

public class BaseListVideoPlayer extends ListGSYVideoPlayer {
    private static final String TAG = BaseVideoPlayer.class.getCanonicalName();
    /**
     * Set by playNext; true when it was called while on the final entry of mUriList.
     */
    protected boolean mReachLast;

    /**
     * A HashSet: an observer added twice is notified once, notification order is unspecified, and
     * null can be stored, hence the null checks when notifying.
     */
    protected Set<PlayerEventObserver> mObservers;

    public BaseListVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        mObservers = new HashSet<>();
    }

    public BaseListVideoPlayer(Context context) {
        super(context);
        mObservers = new HashSet<>();
    }

    public BaseListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mObservers = new HashSet<>();
    }

    public void addPlayerEventObserver(PlayerEventObserver observer) {
        mObservers.add(observer);
    }

    public void addPlayerEventObservers(PlayerEventObserver... observers) {
        // Same effect as repeated addPlayerEventObserver calls; duplicates collapse into one
        // entry.
        for (PlayerEventObserver observer : observers) {
            mObservers.add(observer);
        }
    }

    public void removePlayerEventObserver(PlayerEventObserver observer) {
        mObservers.remove(observer);
    }

    public void removeAllObservers() {
        mObservers.clear();
    }

    public boolean hasReachedLast() {
        return mReachLast;
    }

    public void resetPlayPosition() {
        // Points the library's index back at the first URL; nothing here starts playback.
        mPlayPosition = 0;
        mReachLast = false;
    }

    @Override
    public boolean playNext() {
        // Evaluated before super.playNext() moves the index. With 3 URLs and mPlayPosition 2, the
        // flag becomes true; for an empty list size() - 1 is -1, so it stays false for any
        // non-negative index.
        mReachLast = (mPlayPosition == mUriList.size() - 1);
        return super.playNext();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Runs after the library's init, so the player starts with every control hidden.
        hideAllWidget();
    }

    @Override
    protected void hideAllWidget() {
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        // INVISIBLE rather than GONE keeps the widgets' layout space.
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    protected void prepareVideo() {
        super.prepareVideo();
        // Hides the loading spinner once the library's prepare step has run.
        setViewShowState(mLoadingProgressBar, INVISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        // None of the changeUiTo overrides calls super, so the library's control visibility
        // changes are suppressed and only a log line remains.
        Logger.d("GSYVideoManager=>changeUiToNormal");
    }

    @Override
    protected void changeUiToPreparingShow() {
        Logger.d("GSYVideoManager=>changeUiToPreparingShow");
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
        // Observers hear about a prepared video only after the library's own handling has
        // finished.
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
        Logger.d("GSYVideoManager=>onInfo what:" + what + " extra:" + extra);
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
        // Treats a transient focus loss like a full loss by calling onLossAudio, which logs a
        // second line. super is not called here.
        Logger.d("GSYVideoManager=>onLossTransientAudio");
        onLossAudio();
    }
}
