/*
 * Gives empty bodies for all three animation callbacks, so a caller can extend it and override
 * just onAnimationEnd, for example, to act when the animation stops.
 */
package tv.focal.base.listener;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty hooks, so a caller overrides only the ones it needs.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
