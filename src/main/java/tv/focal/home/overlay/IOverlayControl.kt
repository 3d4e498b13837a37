/*
 * Commands a host sends to its overlays: toggling camera, red dot, admin barrage and bottom hint,
 * feeding contributor lists and online counts, and forwarding lifecycle, configuration and channel
 * changes.
 */
package tv.focal.home.overlay

import android.content.res.Configuration

import tv.focal.base.domain.channel.Channel
import tv.focal.base.domain.channel.Partner

interface IOverlayControl {
    fun showCamera(show: Boolean)

    fun showRedDot(show: Boolean)

    fun showAdminBarrage(show: Boolean)

    fun setAdminBarrage(inputText: String)

    fun showScrollBottomHint(visibility: Boolean)

    fun onGetContributors(contributors: List<Partner>)

    fun clearContributor()

    fun onViewPagerScroller()

    fun setAllOverlayVisible(visible: Boolean)

    fun onConfigurationChanged(newConfig: Configuration)

    fun onResume()

    fun setOnlineUserNumber(numStr: String)

    fun onChannelChanged(channel: Channel)
}
