/*
 * Gives empty bodies for all seven player callbacks, so an observer can override, for example,
 * only onPrepared or onError and ignore the rest.
 */
package tv.focal.base.observer;

/**
 * PlayerEventObserver with empty callbacks, so a caller overrides only the ones it needs.
 */
public class SimplePlayerEventObserver implements PlayerEventObserver {

    @Override
    public void onPrepared() {
    }

    @Override
    public void onAutoCompletion() {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
    }

    @Override
    public void onInfo(int what, int extra) {
    }
}
