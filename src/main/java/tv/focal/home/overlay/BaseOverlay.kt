/*
 * Base for overlays hosted by an OverlayContainerLayout, giving each overlay interface method a
 * default so subclasses override only what they use. The container registers itself via
 * onAttachToOverlayContainer; sendEvent and getVideoPlayer go through that reference and do
 * nothing or return null before attachment. Subclasses must assign contentView before the
 * animation or visibility methods run.
 */
package tv.focal.home.overlay

import android.content.res.Configuration
import android.view.View
import tv.focal.base.domain.channel.Channel
import tv.focal.base.domain.channel.Partner
import tv.focal.base.view.BaseVideoPlayer

abstract class BaseOverlay :
    IOverlayView,
    IOverlayAnimation,
    IOverlayControl,
    IOverlayContext,
    IOverlayEvent {

  companion object {

    const val LEVEL_LOW = 10

    const val LEVEL_MIDDLE = 100

    const val LEVEL_HIGH = 1000

    const val ANIMATION_DURATION = 200L
  }

  protected var container: OverlayContainerLayout? = null
  protected lateinit var contentView: View

  /**
   * Animates the view back to zero vertical offset over 200 ms.
   */
  override fun performEnterAnimation() {
    contentView.animate()
        .translationY(0f)
        .setDuration(ANIMATION_DURATION)
        .start()
  }

  override fun showRedDot(show: Boolean) {
  }

  override fun onChannelChanged(channel: Channel) {}

  override fun setAllOverlayVisible(visible: Boolean) {
    contentView.visibility = if (visible) View.VISIBLE else View.GONE
  }

  override fun onViewPagerScroller() {}

  override fun setAdminBarrage(barrage: String) {}

  override fun setOnlineUserNumber(number: String) {}

  override fun showAdminBarrage(visible: Boolean) {}
  override fun showCamera(visible: Boolean) {}

  override fun clearContributor() {}
  override fun onGetContributors(list: List<Partner>) {}
  override fun showScrollBottomHint(visible: Boolean) {}

  override fun performOutAnimation() {}

  override fun onAttachToOverlayContainer(container: OverlayContainerLayout) {
    this.container = container
  }

  /**
   * With no container attached the event is dropped.
   */
  override fun sendEvent(code: Int, param: Any?) {
    container?.dispatchOverlayEvent(code, param)
  }

  override fun onEvent(code: Int, param: Any?) {}

  override fun onResume() {}

  override fun getVideoPlayer(): BaseVideoPlayer? = container?.videoPlayer

  override fun onConfigurationChanged(newConfig: Configuration) {}
}
