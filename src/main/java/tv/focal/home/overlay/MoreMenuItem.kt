/*
 * One popup menu row; a null onClick only dismisses the menu.
 */
package tv.focal.home.overlay

import androidx.annotation.DrawableRes

data class MoreMenuItem(
    @DrawableRes val resId:Int,
    val text: String,
    val onClick: (() -> Unit)?
)
