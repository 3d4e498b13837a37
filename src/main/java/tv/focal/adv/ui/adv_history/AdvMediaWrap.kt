/*
 * Pairs one uploaded media item with its mutable selection flag.
 */
package tv.focal.adv.ui.adv_history

import tv.focal.base.domain.adv.CustomAdvMedia

data class AdvMediaWrap(
    val customAdvMedia: CustomAdvMedia,
    var selected: Boolean = false,
)
