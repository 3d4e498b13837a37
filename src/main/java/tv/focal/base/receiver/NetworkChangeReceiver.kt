/*
 * Reads the active network on each broadcast and posts an EventNetworkChanged with two flags,
 * Wi-Fi and mobile. With no connection both are false, and other network types also give false for
 * both.
 */
package tv.focal.base.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import tv.focal.base.event.EventNetworkChanged
import tv.focal.base.thirdparty.rxbus.RxBus2

/**
 * Tells the app through RxBus2 which network is connected after each Wi-Fi or connectivity change.
 */
class NetworkChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        val connected = network != null && network.isConnected
        // Each !! is reached only after connected has shown network is not null, because && stops
        // early.
        RxBus2.getDefault().post(
            EventNetworkChanged(
                connected && network!!.type == ConnectivityManager.TYPE_WIFI,
                connected && network!!.type == ConnectivityManager.TYPE_MOBILE
            )
        )
    }
}
