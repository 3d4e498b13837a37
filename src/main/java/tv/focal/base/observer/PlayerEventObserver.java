/*
 * Declares the callbacks an observer receives, each forwarded as is; SimplePlayerEventObserver
 * gives them all empty bodies.
 */
package tv.focal.base.observer;

/**
 * Player callbacks that BaseVideoPlayer and BaseListVideoPlayer forward to their observers.
 */
public interface PlayerEventObserver {

    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);
}
