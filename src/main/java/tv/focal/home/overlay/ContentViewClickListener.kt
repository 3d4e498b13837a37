/*
 * Handles a tap on the discovery tab by requesting fine and coarse location, then hands the
 * Boolean result to PermissionResultConsumer, which opens discovery.
 */
package tv.focal.home.overlay

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentActivity

import tv.focal.base.util.permission.RxPermissions

internal class ContentViewClickListener internal constructor(
        val overlay: HomeContentTopTabOverlay,
        private val context: Context
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The context must be a FragmentActivity; the same activity is passed to the consumer for
        // launching.
        val activity = context as FragmentActivity
        val permissionIsGrantedObservable = RxPermissions(activity)
                .request(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)

        // 获取权限的回调
        permissionIsGrantedObservable.subscribe(PermissionResultConsumer(this, activity))
    }

}
