/*
 * Carries an optional URI from a finished scan, null by default.
 */
package tv.focal.base.event

import android.net.Uri

data class EventScanFinished(
    var uri: Uri? = null
)
