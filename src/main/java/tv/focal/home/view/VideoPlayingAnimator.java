/*
 * Contract for the scale animations around a PlayingContent: callers ask for a scale-up or
 * scale-down Animation for a given orientation, and report a content through markContentPresented.
 */
package tv.focal.home.view;

import android.view.animation.Animation;

import tv.focal.base.domain.channel.PlayingContent;

/**
 * Grows the tile of the content being played to the whole view, and shrinks it back onto its
 * cell when the content ends.
 */
public interface VideoPlayingAnimator {

    Animation makeContentScaleUpAnimation(PlayingContent playingContent, boolean landscape);

    Animation makeContentScaleDownAnimation(PlayingContent playingContent, boolean landscape);

    void markContentPresented(PlayingContent playingContent);
}
