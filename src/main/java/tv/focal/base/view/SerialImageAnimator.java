/*
 * Contract for zooming one tile of a serial's cover wall until it fills the view and back again,
 * with each animation reported to the caller's listener.
 */
package tv.focal.base.view;

import android.view.animation.Animation;
import android.widget.ImageView;

import tv.focal.base.domain.socket.PlayCtrlData;

/**
 * Zooms a tile of a serial's cover wall up to the whole view and back.
 */
public interface SerialImageAnimator {

    /**
     * @return false when no tile can be zoomed
     */
    boolean scaleUpTile(PlayCtrlData data, ImageView tile, Animation.AnimationListener listener);

    boolean scaleDownTile(ImageView tile, Animation.AnimationListener listener);
}
