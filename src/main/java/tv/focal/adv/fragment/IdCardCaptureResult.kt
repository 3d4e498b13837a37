/*
 * Holds a captured ID card image's Uri, its capture type and whether it was uploaded.
 */
package tv.focal.adv.fragment

import android.net.Uri

data class IdCardCaptureResult(
        val uri: Uri,
        val type: Int,
        var uploaded: Boolean = false
)
