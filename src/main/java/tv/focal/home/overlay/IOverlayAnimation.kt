/*
 * Paired enter and exit animation hooks implemented by overlays such as HomeContentTopTabOverlay.
 */
package tv.focal.home.overlay

interface IOverlayAnimation {
    fun performEnterAnimation()

    fun performOutAnimation()
}
