/*
 * Binds each MoreMenuItem's drawable and text into item_home_more_menu rows; click actions run
 * through the listener MorePopupMenu installs, not here.
 */
package tv.focal.home.overlay

import tv.focal.base.rv.SingleRvAdapter
import tv.focal.base.rv.ViewHolder
import tv.focal.home.R

internal class MoreMenuAdapter : SingleRvAdapter<MoreMenuItem>() {
    override fun layoutId(): Int = R.layout.item_home_more_menu

    override fun convert(holder: ViewHolder, data: MoreMenuItem, position: Int) {
        holder.setImageResource(R.id.icon, data.resId)
        holder.setText(R.id.text, data.text)
    }
}
