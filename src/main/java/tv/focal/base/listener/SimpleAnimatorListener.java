/*
 * Gives empty bodies for all four animator callbacks, so a subclass can handle, for example, only
 * onAnimationEnd without writing start, cancel and repeat.
 */
package tv.focal.base.listener;

import android.animation.Animator;

/**
 * Animator.AnimatorListener with empty hooks, so a caller overrides only the ones it needs.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
