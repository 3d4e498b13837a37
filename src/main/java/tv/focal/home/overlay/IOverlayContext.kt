/*
 * Exposes a possibly null video player and a hook for container attachment.
 */
package tv.focal.home.overlay

import tv.focal.base.view.BaseVideoPlayer

interface IOverlayContext{
    fun getVideoPlayer(): BaseVideoPlayer?
    fun onAttachToOverlayContainer(container: OverlayContainerLayout)
}
