/*
 * Reads a channel number from the opening link's query and posts it as a sticky event on RxBus2.
 * It then either starts MainActivity or simply closes, depending on the flag that the splash sets
 * through setLaunchFromDesktop.
 */
package tv.focal

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import tv.focal.base.event.EventLinkeMeChannelChanged
import tv.focal.base.thirdparty.rxbus.RxBus2

/**
 * Where a LinkedME link to a channel opens the app: the channel goes to the screens that show
 * channels (sticky, so a screen that starts later still gets it).
 */
class LinkedMeMiddleActivity : AppCompatActivity() {
    companion object {
        /**
         * Set by the splash: the app is already running, started from the launcher.
         */
        private var launchFromDesktop = false

        @JvmStatic
        fun setLaunchFromDesktop(fromDesktop: Boolean) {
            launchFromDesktop = fromDesktop
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A link with no data or without the parameter posts nothing, and the activity still goes
        // on to finish.
        intent.data?.getQueryParameter("channel_number")?.let {
            RxBus2.getDefault().postSticky(EventLinkeMeChannelChanged(it))
        }
        // A link that starts the app goes through the splash first.
        if (!launchFromDesktop) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        // Reached on every path, so this activity never stays on the back stack.
        finish()
    }
}
