/*
 * Receives the location permission result from ContentViewClickListener: if granted, it mutes the
 * overlay's video player, when one exists, and launches discovery; otherwise it shows a short
 * toast asking for location permission.
 */
package tv.focal.home.overlay

import androidx.fragment.app.FragmentActivity

import io.reactivex.functions.Consumer

import tv.focal.base.modules.discovery.DiscoveryIntent
import tv.focal.base.util.MyToastUtil

internal class PermissionResultConsumer internal constructor(
        private val listener: ContentViewClickListener,
        private val activity: FragmentActivity
) : Consumer<Boolean> {

    @Throws(Exception::class)
    override fun accept(permissionIsGranted: Boolean) {
        if (permissionIsGranted) {
            val videoPlayer = listener.overlay.getVideoPlayer()
            videoPlayer?.setMute(true)
            DiscoveryIntent.launchDiscoveryFromHomePage(activity)
        } else MyToastUtil.showShort("请先允许定位权限")
    }

}
