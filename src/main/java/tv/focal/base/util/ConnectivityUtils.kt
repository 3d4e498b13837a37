/*
 * Tells whether the device's current connection runs over the mobile network, using the
 * ConnectivityManager's active network info.
 */
package tv.focal.base.util

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityUtils {

    /**
     * True when the active network is a connected mobile (cellular) one. A null context or no
     * active network gives false.
     */
    fun isMobileNetworkConnected(context: Context?): Boolean {
        // The safe cast also gives false for a context whose service is not a ConnectivityManager.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
        val info = manager.activeNetworkInfo ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE
    }
}
